package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Expression node read from an EPDC buffer. Fixed fields are read in the constructor; the name and
 * type strings are read there through their offsets, while the value, representations, actions and
 * attributes keep only offsets and are read on first use.
 */
public class EStdExprNode extends EStdExprNodeBase
{
	private int _index;							// number identifying parent-child relationship
	private int _numChildren;			   		// number of children
	private int _origNumChildren;		   		// number of original children (not current since application may expand what is returned)
	private String _name;						// name of node
	private int _offsetValue;					// offset in buffer of value string
	private String _value;						// value of node
	private int _valueMaxLength;				// maximum size of value string
	private String _type;						// type of node
	private int _currentRep;					// current representation of node
	private int _baseIndex;						// base index of current children
	private int _origBaseIndex;					// original base index
	private int _offsetReps;					// offset in buffer of representations array object
	private int _numReps;						// number of available representations
	private int[] _representations;				// available representations
	private int _numActions;					// number of actions which can be performed on node
	private int _offsetActionList;				// offset in buffer of action array object
	private EStdAction[] _actions;				// actions that can be performed on this node
								
	private int _numAttributes;					// number of attributes on node (may be zero)
	private int _offsetAttributes;				// offset in buffer of attribute array object
	private EStdProperty[] _attributes;			// attributes on this node

	private byte _flags;						// flags for node
	private byte _extChgFlags;					// extended flags for node
	
	public EStdExprNode(byte[] byteBuffer, DataInputStream buffer, EPDC_EngineSession eps) throws IOException  // invoked to initialize expr node from byte array
	{
		super(byteBuffer, buffer, eps);
	
		 // The read order must match the buffer layout exactly, because each read advances the
		 // shared stream.
		 _nodeID = buffer.readInt();   // uniquely identify this node for later
		 
		 _flags = buffer.readByte();
		 _extChgFlags = buffer.readByte();
		 // These two padding bytes precede the parent ID; dropping the skip would shift every
		 // later field.
		 buffer.skipBytes(2);											// skip alignment
	 	 _parentID = buffer.readInt();
	 	 
	     _index = buffer.readInt();
	     _numChildren = buffer.readInt();
	     // The original count and base are kept so setIndexRange can clamp requested ranges
	     // against what was first received.
	     _origNumChildren = _numChildren;
	     _baseIndex = buffer.readInt();
	     _origBaseIndex = _baseIndex;
	     
	     // Strings are read through a temporary stream positioned at the given offset in the buffer.
	     
	     int offset = 0;
	     // A zero offset means no name, so an empty string is stored instead of null.
	     if( (offset=buffer.readInt()) != 0 )	     
	     {
	    	 OffsetDataInputStream offsetStream = new OffsetDataInputStream(byteBuffer, offset);
	    	 _name = (new EStdString( offsetStream, eps )).toString();
	     }
	     else
			 _name = "";

	     // Only the offset is kept here; getValueString reads the value later.
	     _offsetValue = buffer.readInt();						// offset to value string
	     _valueMaxLength = buffer.readInt();
	     
	     if( (offset=buffer.readInt()) != 0 )	     
	     {
		     OffsetDataInputStream offsetStream = new OffsetDataInputStream(byteBuffer, offset);
		     _type = (new EStdString( offsetStream, eps )).toString();
	     }
	     else
			_type = "";  
	     
	     _languageID = buffer.readInt();
	     // Read as unsigned shorts, so these three values range from 0 to 65535.
	     _typeIndex = buffer.readUnsignedShort();						// index of the node type
	     _numReps = buffer.readUnsignedShort();						// how many representations there are
	     _currentRep = buffer.readUnsignedShort();						// which representation is in use
	     
	     _offsetReps = buffer.readInt();								// offset to representations array object
	     // With no representations, the empty array is set now so getReps never reads at offset
	     // zero; otherwise the field stays null until first requested.
	     if( _numReps == 0  || _offsetReps == 0 )
	    	 _representations = EMPTYREPS;
	     
	     _numActions = buffer.readUnsignedShort();					// how many actions are possible on the node
	     _offsetActionList = buffer.readInt();						// offset to action array object
	     
	     _numAttributes = buffer.readUnsignedShort();					// number of attributes of this node
	     _offsetAttributes = buffer.readInt();						// offset to attribute array object
	   
	     // The reserved bytes are skipped so the stream ends at the start of whatever follows this
	     // structure.
	     buffer.skipBytes(32);					// skip over reserved bytes of EXPR NODE structure
	}
	
	// Get the name of this node
	
	public String getName()
	{
		return _name;
	}
	
	// Get the type of this node
	
	public String getType()
	{
		return _type;
	}
	
	// Get this node's index number
	
	public int getChildNum()
	{
		return _index;
	}
		
	// Get list of available representations, read lazily from the buffer
	public int[] getReps() 
	{		
		// Read once and cached. A read failure replaces the whole list with an empty array, so
		// callers never see a partly filled one.
		if (_representations == null) {
			
			OffsetDataInputStream repsStream = new OffsetDataInputStream(this.getByteBuffer(), _offsetReps);
			
			_representations = new int[_numReps];
			
			for (int i = 0; i < _representations.length; i++) {
				try {
					_representations[i] = repsStream.readUnsignedShort();
				} catch (IOException e) {
					_representations = EMPTYREPS;
					break;
				}
			}
			
			try {
				repsStream.close();
			} catch (IOException ignore) {
			}
		}
		
		return _representations;
	}

	// Get the actions available for this node (if any)	
	public EStdAction[] getActions() 	
	{	
		if (_actions != null) {
			return _actions;
		}
		
		// A zero offset yields no actions even if the count is nonzero, so getNumActions can
		// differ from getActions().length.
		if (_offsetActionList == 0) {
			_actions = EMPTYACTIONS;
			return _actions;	
		} 
		
		OffsetDataInputStream actionStream = new OffsetDataInputStream(this.getByteBuffer(), _offsetActionList);	
		// If any action fails to read, the cached result becomes empty rather than partial.
		_actions = new EStdAction[_numActions];
		
		for (int i = 0; i < _numActions; i++) {
			try {
				_actions[i] = new EStdAction(this.getByteBuffer(), actionStream, getEPDCEngineSession());	  
			}  catch (IOException e) {
				_actions = EMPTYACTIONS;
				break;
			}
		}
		
		return _actions;
	}

	// Return the number of actions
	
	public int getNumActions()
	{
		return _numActions;
	}

	// If the server is going to pass in attributes, here's where we can access them.
	
	public EStdProperty[] getAttributes()
	{	
		if (_attributes != null) {
			return _attributes;
		}
		
		// Same pattern as getActions: a zero offset or a read failure caches an empty array.
		if (_offsetAttributes == 0)	{
			_attributes = EMPTYPROPERTIES;
			return _attributes;
		} 
		
		OffsetDataInputStream attrStream = new OffsetDataInputStream(this.getByteBuffer(), _offsetAttributes);	
		_attributes = new EStdProperty[_numAttributes];
		
		for (int i = 0; i < _numAttributes; i++) {
			try {
				_attributes[i] = new EStdProperty(this.getByteBuffer(), attrStream, getEPDCEngineSession());
			}  catch (IOException e) {
				_attributes = EMPTYPROPERTIES;
				break;
			}
		}
		
		return _attributes;
	}
						
	/**
	 *  
	 * Get the value string
	 * 
	 * @return value string
	 * 
	 */
	public String getValueString()
	{
		/* 
		 * If value string does not exist, read it from the buffer at its offset
		 */
		if (_value == null) {
			
			// Setting an empty string first means a missing offset or a failed read is cached and
			// not retried.
			_value = "";
			
			if (_offsetValue != 0) {			
				try {
					_value = (new EExtString( new OffsetDataInputStream(this.getByteBuffer(), _offsetValue), this.getEPDCEngineSession() )).toString();
				} catch (IOException ignore) {
				}
			}
		}
		
		return _value;
	}

	// Write the node structure - for debugging purposes
	
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.NameVal[] flags_values = { new EPDC_DumpUtils.NameVal( FORCE_EXPANSION, "FORCE_EXPANSION" ),
								   new EPDC_DumpUtils.NameVal( READ_ONLY, "READ_ONLY" ),
								   new EPDC_DumpUtils.NameVal( REPLACE_NODE, "REPLACE_NODE" ),
								   new EPDC_DumpUtils.NameVal( UPDATE_NODE, "UPDATE_NODE" ),
								   new EPDC_DumpUtils.NameVal( EXTENDED_CHANGE_FLAGS, "EXTENDED_CHANGE_FLAGS" ),
								   new EPDC_DumpUtils.NameVal( UNLIMITED_RANGE, "UNLIMITED_RANGE" )
								  };
		
		EPDC_DumpUtils.NameVal[] extChgFlags_values = { new EPDC_DumpUtils.NameVal( VALUE_CHANGED, "VALUE_CHANGED" )
		                               };
		
		EPDC_EngineSession eps = getEPDCEngineSession();
		
		EPDC_DumpUtils.writeVariable(dos, "NodeID", getId());
		EPDC_DumpUtils.writeFlagDetails(dos, "Flags", _flags, flags_values);
		EPDC_DumpUtils.writeFlagDetails(dos, "Extended Change Flags", _extChgFlags, extChgFlags_values);
		EPDC_DumpUtils.writeVariable(dos, "ParentNode", getParentID());
		EPDC_DumpUtils.writeVariable(dos, "NodeIndex", _index);
		EPDC_DumpUtils.writeVariable(dos, "NumChildren", getNumChildren());
		EPDC_DumpUtils.writeVariable(dos, "BaseIndex", getBaseIndex());
		
		EPDC_DumpUtils.writeVariable(dos, "NodeName", getName());
		EPDC_DumpUtils.writeVariable(dos, "NodeValue", getValueString());
		EPDC_DumpUtils.writeVariable(dos, "ValueLength", _valueMaxLength);
		EPDC_DumpUtils.writeVariable(dos, "NodeType", getType());
		EPDC_DumpUtils.writeVariable(dos, "LangID", _languageID);
		EPDC_DumpUtils.writeVariable(dos, "RepType", _typeIndex);
			
		EPDC_DumpUtils.writeVariable(dos, "NumReps", getReps().length);
		EPDC_DumpUtils.writeVariable(dos, "CurrentRep", getCurrentRep());
		
		if(getReps().length > 0)
		{
			EPDC_DumpUtils.beginStructure(dos, "AvailableReps");
			for(int i = 0 ; i < getReps().length ; i++)
			{
				int rep = getReps()[i];
				// Each representation value is used as an index into the session's representation
				// name table.
				EPDC_DumpUtils.writeVariable(dos, "Index[" + i + "]", rep + " (" + eps.getRepNames()[getReps()[i]] + ")" );
			}
			EPDC_DumpUtils.endStructure(dos);
		}
		
		EPDC_DumpUtils.writeVariable(dos, "NumActions", _numActions);
		
		if(_numActions > 0)
		{
			EPDC_DumpUtils.beginStructure(dos, "Actions");
			// The header uses the stored count, but the loop covers only the actions actually
			// read.
			for(int i = 0 ; i < getActions().length ; i++)
			{
				getActions()[i].writeEPDC(dos);
			}
			EPDC_DumpUtils.endStructure(dos);
		}
		
		EPDC_DumpUtils.writeVariable(dos, "NumProperties", _numAttributes);
		
		if(_numAttributes > 0)
		{
			EPDC_DumpUtils.beginStructure(dos, "Properties");
			for(int i = 0 ; i < getAttributes().length ; i++)
			{
				getAttributes()[i].writeEPDC(dos);
			}
			EPDC_DumpUtils.endStructure(dos);
		}
		
		return;
	}
	
	// The current representation for this node
	
	public int getCurrentRep()
	{
		return _currentRep;
	}

	// The maximum size of the value string
	
	public int getValueMaxLength()
	{
		return _valueMaxLength;
	}

	// Has the node been replaced?
	
	public boolean isNodeReplaced()
	{					
		if ( (_flags & REPLACE_NODE) != 0 )
			return true;

		return false;
	}
	
	// Has the node been updated?
	
	public boolean isNodeUpdated()
	{					
		if ( (_flags & UPDATE_NODE) != 0 )
			return true;

		return false;
	}
	
	// Return whether node is read only.
	
	public boolean isReadOnly()
	{					
		if ( (_flags & READ_ONLY) != 0 )
			return true;

		return false;
	}
	
	public boolean isUnlimitedRange()
	{					
		if ( (_flags & UNLIMITED_RANGE) != 0 )
			return true;

		return false;
	}
	
	// Return how many children this node has
	
	public int getNumChildren()
	{
		return _numChildren;
	}

	// Return the original number of children
	
	public int getOrigNumChildren()
	{
		return _origNumChildren;
	}
	
	// Return whether node has children.
	
	public boolean hasChildren() 
	{
		if (_numChildren > 0)	{
			return true;
		}

		return false;
	}
	
	// Return base index of children - this is used for "more" nodes.
	
	public int getBaseIndex()
	{
		return _baseIndex;
	}

	// Return the original base index of children
	
	public int getOrigBaseIndex()
	{
		return _origBaseIndex;
	}

	/**
	 * Clamps the range to the original children unless UNLIMITED_RANGE is set. With an original
	 * base of 10 and 20 children, (5, 10) becomes base 10 with 5 children, and (40, 10) resets to
	 * base 10 with 20 children.
	 */
	public void setIndexRange( int baseIndex, int numChildren )
	{
		_baseIndex = baseIndex;
		_numChildren = numChildren;
		// A negative count is clamped to zero before any range check.
		if( _numChildren < 0 )
			_numChildren = 0;
		
		if( isUnlimitedRange() )
			return ;
		
		if( _baseIndex < _origBaseIndex || _baseIndex >= _origBaseIndex + _origNumChildren )
		{
			_numChildren -= _origBaseIndex - _baseIndex;	
			_baseIndex = _origBaseIndex;
			if( _numChildren < 0 )
				_numChildren = 0;
		}
		
		// This trims the end so the range never runs past the last original child. With an
		// original base of 0 and 100 children, (50, 80) becomes 50 children.
		if( _baseIndex + _numChildren > _origBaseIndex + _origNumChildren )
		{
			_numChildren = _origNumChildren - (_baseIndex - _origBaseIndex);
		}
	}

	// Return whether the value has changed, using the extended change flags when present
	
	public boolean isValueChanged()
	{			
		// When bit 0x10 is set, only the extended VALUE_CHANGED bit decides; otherwise this falls
		// back to the UPDATE_NODE flag.
		if( (_flags & EXTENDED_CHANGE_FLAGS) != 0 ) // extended change flags?
		{
			if( (_extChgFlags & VALUE_CHANGED) != 0 )
				return true;			
			return false;
		}

		return isNodeUpdated();
	}
	
	public String getDescription()
	{
		return "Expression Node (310+)";
	}
	
	private static final EStdAction[] EMPTYACTIONS = new EStdAction[0];
	private static final EStdProperty[] EMPTYPROPERTIES = new EStdProperty[0];

	// Node flags
	private static final byte FORCE_EXPANSION = 0x01;
	private static final byte READ_ONLY = 0x02;
	private static final byte REPLACE_NODE = 0x04;
	private static final byte UPDATE_NODE = 0x08;
	private static final byte EXTENDED_CHANGE_FLAGS = 0x10;
	private static final byte UNLIMITED_RANGE =   0x20;

	// Extended change flags
	private static final byte VALUE_CHANGED =   0x01;

	/**
	 * One shared zero-length array serves every node that has no representations.
	 */
	private static final int[] EMPTYREPS = EMPTYINTARRAY;
}
