/*
 * Holds one list entry made of an item string, up to two metadata strings and two ints, either
 * built from values or parsed from a reply. The parsing constructor reads a list type, then a
 * layout chosen by that type, following nonzero offsets into byteBuffer for the strings. The
 * getters hand back Strings or null, and writeEPDC and getDescription use them for tracing.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepGetListItem extends EPDC_Structures
{
	/**
	 * Set only by the parsing constructor; the value constructor leaves it 0.
	 */
	private short _listType;
	private EStdString _item;
	private EStdString _metadata1;
	private EStdString _metadata2;
	private int _metadata3;
	private int _metadata4;

	/**
	 * Returned by getFixedLen whatever the list type.
	 */
	private static final int FIXED_LENGTH = 24;

	public ERepGetListItem(String item, String metadata1, String metadata2,
			int metadata3, int metadata4, EPDC_EngineSession engineSession)
	{
		super(engineSession);
		_item = new EStdString(item, engineSession);
		_metadata1 = new EStdString(metadata1, engineSession);
		_metadata2 = new EStdString(metadata2, engineSession);
		_metadata3 = metadata3;
		_metadata4 = metadata4;
	}
	
	ERepGetListItem(byte[] byteBuffer, DataInputStream dataInputStream,
			EPDC_EngineSession engineSession) throws IOException
	{
		super(byteBuffer, dataInputStream, engineSession);

		_listType = dataInputStream.readShort();

		int offset;
		
		// Types 1 and 5 carry the item, two metadata strings and two ints. Types 2 and 6 carry the
		// item, one metadata string and one int. Any other type reads nothing more, leaving the
		// strings null and the ints 0.
		switch (_listType)
		{

		case 1:
		case 5:
			// A zero offset means the string is absent, so the field stays null and its getter
			// returns null.
			if ((offset = dataInputStream.readInt()) != 0)
			{
				_item = new EStdString(new OffsetDataInputStream(byteBuffer,
								offset), engineSession);
			}
			if ((offset = dataInputStream.readInt()) != 0)
			{
				_metadata1 = new EStdString(new OffsetDataInputStream(
						byteBuffer, offset), engineSession);
			}
			if ((offset = dataInputStream.readInt()) != 0)
			{
				_metadata2 = new EStdString(new OffsetDataInputStream(
						byteBuffer, offset), engineSession);
			}
			_metadata3 = dataInputStream.readInt();
			_metadata4 = dataInputStream.readInt();
			break;

		case 2:
		case 6:
			if ((offset = dataInputStream.readInt()) != 0)
			{
				_item = new EStdString(new OffsetDataInputStream(byteBuffer,
								offset), engineSession);
			}
			if ((offset = dataInputStream.readInt()) != 0)
			{
				_metadata1 = new EStdString(new OffsetDataInputStream(
						byteBuffer, offset), engineSession);
			}
			// For types 2 and 6, _metadata2 and _metadata4 are never read, so they keep null and
			// 0.
			_metadata3 = dataInputStream.readInt();
			break;

		}
	}

	int getFixedLen()
	{
		return FIXED_LENGTH;
	}

	int getVarLen()
	{
		return getTotalBytes(_item) + getTotalBytes(_metadata1)
				+ getTotalBytes(_metadata2) + super.getVarLen();
	}

	public String getItem()
	{
		if (_item != null)
			return _item.toString();
		else
			return null;
	}

	public String getMetadata1()
	{
		if (_metadata1 != null)
			return _metadata1.toString();
		else
			return null;
	}

	public String getMetadata2()
	{
		if (_metadata2 != null)
			return _metadata2.toString();
		else
			return null;
	}

	public int getMetadata3()
	{
		return _metadata3;
	}

	public int getMetadata4()
	{
		return _metadata4;
	}
	
	private short getListType()
	{
		return _listType;
	}
	
	public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dataOutputStream, "ListType", getListType()); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dataOutputStream, "Item", getItem()); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dataOutputStream, "Metadata1", getMetadata1()); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dataOutputStream, "Metadata2", getMetadata2()); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dataOutputStream, "Metadata3", getMetadata3()); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dataOutputStream, "Metadata4", getMetadata4()); //$NON-NLS-1$
	}
	
	public String getDescription()
	{
		// A missing item prints as List item (null), since string concatenation turns a null
		// reference into the text null.
		return "List item (" + getItem() + ")"; //$NON-NLS-1$//$NON-NLS-2$
	}
}
