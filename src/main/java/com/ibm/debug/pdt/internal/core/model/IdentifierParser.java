package com.ibm.debug.pdt.internal.core.model;

public abstract class IdentifierParser 
{
	/**
	 * Both setfPrefixLength and setPrefixLength write this same field.
	 */
	private int fPrefixLength=0;
	
	public int getfPrefixLength() {
		return fPrefixLength;
	}

	public void setfPrefixLength(int fPrefixLength) {
		this.fPrefixLength = fPrefixLength;
	}

	/**
	 * 2 makes isSource true and 5 makes isListing true; any other id makes both false.
	 */
	private short 			fViewInfoID=2;

	public int[] identifierInString(ViewFile viewFile, 
			                        int linenumber, 
			                        String name, 
			                        int offset)
	{
		//Default implementation ignores the view file and line number and
		//assumes the offset is calculated from the beginning of the line.
		//Languages with column specific rules may need a line specific decision.
		
		
		return identifierInString(name, offset);
	}

	/**
	 * Returns the start and end index of the identifier in a string
	 * 
	 * @param name
	 * @param offset
	 * @return int[] of size 2 if name is not null. 
	 * int[0] : startIndex int[1] : endIndex of the identifier in the string 
	 */
	public abstract int[] identifierInString(String name, int offset); 
	
	public String findIdentifier(String line,
			int offset)
	{
		String str=null;
		int[]pos = identifierInString(line, offset);	
		// Returns null when there are no positions or the start is -1. The end index is inclusive,
		// hence the +1.
		if (pos != null)
			if(pos[0] != -1) 
				str = line.substring(pos[0], pos[1] + 1);
		return str;
	}
	
	public String doLanguageSpecifics(String str, String linetext, int offset)
	{
		return str;
	}

	public void setPrefixLength(int len){
		fPrefixLength = len;
	}
	
	public void setViewInfoID(short id)
	{
		fViewInfoID = id;
	}
	
	

	/** Let the parser update the editor line.  By default, do nothing. */
	public String updateExpression(String editorText, boolean execute)
	{
		return editorText;
	}
	
	/*
	 * This determine whether this is an IdentifierIndicatorParser
	 * 
	 */
	public boolean isIndicator()
	{
		return false;
	}
	
	/** Whether the parser works on a listing view. */
	public boolean isListing()
	{
		if (fViewInfoID == 5)
			return true;
		else 
			return false;
	}
	
	public boolean isSource()
	{
		if (fViewInfoID == 2)
			return true;
		else 
			return false;
	}
	
	public boolean isTokenProcessingRequired()
	{
		return false;
	}
}
