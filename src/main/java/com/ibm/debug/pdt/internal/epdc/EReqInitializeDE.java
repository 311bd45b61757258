/*
 * Builds and parses the request that starts the debug engine session. Fixed fields come first,
 * then three optional strings stored after the fixed part and the base variable data, each found
 * through an offset in the fixed body where 0 means absent. getVarLen must count exactly the bytes
 * output writes for those strings, written in the same order as their offsets. The front-end
 * function word is not a constructor argument and stays 0 until setFEFCT is called.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Initializes the debug engine. Body, 20 bytes: byte dominant language, 3 reserved, int front-end
 * function table, then the offsets of the product prefix, the engine arguments and the remote
 * search path.
 */
public class EReqInitializeDE extends EPDC_Request
{
	/**
	 * 1 language byte, 3 reserved, 4 for the function word and three 4-byte offsets, 20 in all.
	 */
	private static final int FIXED_LENGTH = 20;

	private byte fDominantLanguage;
	private int fFrontEndFCT;
	private EStdString fProductPrefix;
	private EStdString fArguments;
	private EStdString fRemoteSearchPath;

	public EReqInitializeDE(byte dominantLanguage, String productPrefix, String arguments, String remoteSearchPath,
			EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_InitializeDE, engineSession);
		fDominantLanguage = dominantLanguage;
		// A null string stays null, so it adds nothing to getVarLen and gets a zero offset.
		if (productPrefix != null)
			fProductPrefix = new EStdString(productPrefix, engineSession);
		if (arguments != null)
			fArguments = new EStdString(arguments, engineSession);
		if (remoteSearchPath != null)
			fRemoteSearchPath = new EStdString(remoteSearchPath, engineSession);
	}

	EReqInitializeDE(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fDominantLanguage = in.readByte();
		in.skipBytes(3); // reserved
		fFrontEndFCT = in.readInt();
		int offset;
		// Each string is read through its own stream positioned at its offset in buffer, so in
		// stays on the next fixed field.
		if ((offset = in.readInt()) != 0)
			fProductPrefix = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
		if ((offset = in.readInt()) != 0)
			fArguments = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
		if ((offset = in.readInt()) != 0)
			fRemoteSearchPath = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
	}

	/**
	 * @param fct the functions of the front end (this client)
	 */
	public void setFEFCT(int fct)
	{
		fFrontEndFCT = fct;
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	int getVarLen()
	{
		return super.getVarLen() + getTotalBytes(fProductPrefix) + getTotalBytes(fArguments) + getTotalBytes(fRemoteSearchPath);
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		os.writeByte(fDominantLanguage);
		os.write(new byte[3]);
		os.writeInt(fFrontEndFCT);
		// The first string starts right after the fixed part and the base variable data, and each
		// offset advances by what writeOffsetOrZero returns; for example, if that start is 60 and
		// the prefix call returns 10, the arguments offset is 70.
		int offset = getFixedLen() + super.getVarLen();
		offset += writeOffsetOrZero(os, offset, fProductPrefix);
		offset += writeOffsetOrZero(os, offset, fArguments);
		writeOffsetOrZero(os, offset, fRemoteSearchPath);
		// The strings must follow in the same order the offsets were computed, or the offsets
		// would point at the wrong text.
		if (fProductPrefix != null)
			fProductPrefix.output(os);
		if (fArguments != null)
			fArguments.output(os);
		if (fRemoteSearchPath != null)
			fRemoteSearchPath.output(os);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Dominant_Language", EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class, "LANG_.*", fDominantLanguage)); //$NON-NLS-1$ //$NON-NLS-2$
		// Printed as eight hex digits, so 255 shows as 0x000000FF.
		EPDC_DumpUtils.writeVariable(dos, "FE_FCT", String.format("0x%08X", Integer.valueOf(fFrontEndFCT))); //$NON-NLS-1$ //$NON-NLS-2$
		EPDC_DumpUtils.writeVariable(dos, "Product_Prefix", fProductPrefix); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Engine_Arguments", fArguments); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Remote_Search_Path", fRemoteSearchPath); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Initialize debug engine"; //$NON-NLS-1$
	}
}
