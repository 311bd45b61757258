package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Watch breakpoint data.
 */
@SuppressWarnings("unused")
public class EStdWatchBPData extends EStdEventBPData {

	private static final long serialVersionUID = 20090720L;
	
	private EStdString fAddrOrExpr = null;
	private EStdString fModuleName = null;
	private EStdString fPartName = null;
	private EStdString fFileName = null;
	private EStdExpression2 fConditionalExpr = null;
	private int fByteCount = 0;
	/**
	 * Defaults to the shared EStdView.EMPTY_VIEW; it is null only when a caller passes null.
	 */
	private EStdView fContext = EStdView.EMPTY_VIEW;
	private EStdString fRestoreAddress = null;
	private EStdString fAction = null;
	
	/**
	 * Constructs a watch breakpoint data request.
	 *  
	 * @param addrOrExpr
	 * @param byteCount
	 * @param context 
	 * @param session
	 */
	public EStdWatchBPData(String addrOrExpr, int byteCount, EStdView context, EPDC_EngineSession session) {
		super(session);
		// The string is bound to the given session for encoding.
		fAddrOrExpr = new EStdString(addrOrExpr, session);
		fByteCount = byteCount;
		fContext = context;
	}

	// Common constructor called from super class.
	EStdWatchBPData(byte[] byteBuffer, DataInputStream inStream, EPDC_EngineSession session) throws IOException {
		// The superclass consumes its fields first, and the address or expression string follows.
		// Every other field keeps its default.
		super(byteBuffer, inStream, session);
		fAddrOrExpr = new EStdString(inStream, session);
	}
	
	/**
	 * @return the name of the watch expression
	 */
	public EStdString getAddrOrExpr() {
		return fAddrOrExpr;
	}

	/**
	 * @return the byte count
	 */
	public int getByteCount() {
		return fByteCount;
	}
	
	/**
	 * If set, a conditional expression to associate with the watch expression
	 *  
	 * @param conditionalExpr
	 */
	public void setConditionalExpr(EStdExpression2 conditionalExpr) {
		fConditionalExpr = conditionalExpr;
	}

	/**
	 * @return if set, the conditional expression associated with the watch expression
	 */
	public EStdExpression2 getConditionalExpr() {
		return fConditionalExpr;
	}

	/**
	 * The context in which to evaluate the watch breakpoint
	 * 
	 * @param context
	 */
	public void setContext(EStdView context) {
		fContext = context;
	}

	/**
	 * @return the context set to evaluate the watch breakpoint, may be null
	 */
	public EStdView getContext() {
		return fContext;
	}

	/**
	 * The module name, which, if set, is used to qualify the watch expression 
	 * 
	 * @param moduleName
	 */
	public void setModuleName(String moduleName) {
		// Passing null clears the name. Otherwise it is wrapped using this object's engine
		// session, as with the other string setters.
		fModuleName = moduleName == null ? null : new EStdString(moduleName, getEPDCEngineSession());		
	}

	/**
	 * @return the module name to be used to qualify the watch expression, may be null
	 */
	public EStdString getModuleName() {
		return fModuleName;
	}

	/**
	 * The file name, which, if set, is used to qualify the watch expression.
	 * 
	 * @param fileName
	 */
	public void setFileName(String fileName) {	
		fFileName = fileName == null ? null : new EStdString(fileName, getEPDCEngineSession());				
	}
	
	/**
	 * @return the file name to be used to qualify the watch expression, may be null.
	 */
	public EStdString getFileName() {
		return fFileName;
	}

	/**
	 * The part name, which, if set, is used to qualify the watch expression.
	 *  
	 * @param partName
	 */
	public void setPartName(String partName) {		
		fPartName = partName == null ? null : new EStdString(partName, getEPDCEngineSession());		
	}
	
	/**
	 * @return the part name to be used to qualify the watch expression, may be null
	 */
	public EStdString getPartName() {
		return fPartName;
	}

	/**
	 * The address to set next on a watch breakpoint hit.
	 * 
	 * @param restoreAddress
	 */
	public void setRestoreAddress(String restoreAddress) {		
		fRestoreAddress = restoreAddress == null ? null : new EStdString(restoreAddress, getEPDCEngineSession());		
	}
	
	/**
	 * @return the address to restore when a watch breakpoint is hit, may be null
	 */
	public EStdString getRestoreAddress() {
		return fRestoreAddress;
	}

	/**
	 * The action to execute on a watchpoint hit.
	 *  
	 * @param action
	 */
	public void setAction(String action) {		
		fAction = action == null ? null : new EStdString(action, getEPDCEngineSession());		
	}

	/**
	 * @return the action to execute for a watchpoint hit, may be null
	 */
	public EStdString getAction() {
		return fAction;
	}	
	
	@Override
	int getTotalBytes() {
		// Size, encoding and dump cover only fAddrOrExpr. Byte count, context, names, condition,
		// restore address and action are held here but not written by output.
		return fAddrOrExpr.getTotalBytes();
	}

	@Override
	int getFixedLen() {
		return fAddrOrExpr.getFixedLen();
	}

	@Override
	int getVarLen() {
		return fAddrOrExpr.getVarLen();
	}

	@Override
	void output(DataOutputStream outStream, int baseOffset) throws IOException {
		// The string is written at the stream's current position.
		fAddrOrExpr.output(outStream);
	}

	@Override
	public void writeEPDC(DataOutputStream os) throws IOException {
		fAddrOrExpr.writeEPDC(os);
		
	}
	
	@Override
	public String getDescription() {
		return "Watch BP data";
	}

}
