/*
 * Models one debug-engine language, identified by the ID and name from an ERepGetLanguages reply.
 * Two static tables map language IDs to source file extensions and extensions back to IDs. They
 * are used by appendFileExtension and getLangID. The language's types are fetched from the engine
 * in one request the first time getType is called, and then cached by type index. restore links
 * those cached types to the matching language of another process, and getIdentifierParser builds a
 * parser chosen by ID once and then reuses it.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.ERepGetLanguages;
import com.ibm.debug.pdt.internal.epdc.ERepTypesAndRepsGetNext;
import com.ibm.debug.pdt.internal.epdc.ERepTypesNumGet;
import com.ibm.debug.pdt.internal.epdc.EReqTypesNumGet;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class Language extends DebugModelObject implements Serializable
{
	/**
	 * Maps a language ID to its extensions, each with a leading dot; the first entry is the one
	 * appendFileExtension appends, and ".c" and ".h" are listed under both 1 and 2.
	 */
	private static transient HashMap<Integer, String[]> fExtensionsByLangID = new HashMap<>();
	/**
	 * Reverse lookup keyed by extension without the dot and matched case-sensitively; an extension
	 * listed under two IDs, such as "c" or "h", maps only to 1 here.
	 */
	private static final HashMap<String, Byte> fLangIDbyExtension;

	static
	{
		fExtensionsByLangID.put(1, new String[] {".c", ".h"});
		fExtensionsByLangID.put(2, new String[] {".cpp", ".hpp", ".h", ".c", ".t", ".inl"});
		fExtensionsByLangID.put(6, new String[] {".cob", ".cbl", ".cblle", ".sqlcbl", ".sqlcblle"});
		fExtensionsByLangID.put(4, new String[] {".pli"});
		fExtensionsByLangID.put(17, new String[] {".plx"});
		fExtensionsByLangID.put(7, new String[] {".asmlst", ".asm", ".s"});
		fExtensionsByLangID.put(5, new String[] {".rpg", ".rpgle", ".sqlrpg", ".sqlrpgle"});
		fExtensionsByLangID.put(9, new String[] {".cl", ".clle"});

		fLangIDbyExtension = new HashMap<>();
		fLangIDbyExtension.put("c", (byte) 1);
		fLangIDbyExtension.put("h", (byte) 1);
		fLangIDbyExtension.put("cpp", (byte) 2);
		fLangIDbyExtension.put("hpp", (byte) 2);
		fLangIDbyExtension.put("t", (byte) 2);
		fLangIDbyExtension.put("inl", (byte) 2);
		fLangIDbyExtension.put("cob", (byte) 6);
		fLangIDbyExtension.put("cbl", (byte) 6);
		fLangIDbyExtension.put("cblle", (byte) 6);
		fLangIDbyExtension.put("pli", (byte) 4);
		fLangIDbyExtension.put("plx", (byte) 17);
		fLangIDbyExtension.put("asm", (byte) 7);
		fLangIDbyExtension.put("s", (byte) 7);
		fLangIDbyExtension.put("asmlst", (byte) 7);
		fLangIDbyExtension.put("rpg", (byte) 5);
		fLangIDbyExtension.put("rpgle", (byte) 5);
		fLangIDbyExtension.put("sqlcbl", (byte) 6);
		fLangIDbyExtension.put("sqlcblle", (byte) 6);
		fLangIDbyExtension.put("sqlrpg", (byte) 5);
		fLangIDbyExtension.put("sqlrpgle", (byte) 5);
		fLangIDbyExtension.put("cl", (byte) 9);
		fLangIDbyExtension.put("clle", (byte) 9);
	}

	private static final com.ibm.debug.pdt.internal.core.model.Type[] EMPTYTYPES = new com.ibm.debug.pdt.internal.core.model.Type[0];
	private static final String[] EMPTYSTRINGS = new String[0];
	
	/**
	 * These transient fields are not written by Java serialization, so after deserialization the
	 * name is null and the parser is rebuilt on first use, while _id and _types are kept.
	 */
	private transient int _numberOfTypes;
	private transient String _name;
	private transient IdentifierParser _parser = null;
	/**
	 * Keyed by the engine's type index, not by position; it stays null until a request returns at
	 * least one type, so a failed or empty request is retried on the next lookup.
	 */
	protected HashMap<Integer, Type> _types;
	// The _id field takes values as defined in the ERepGetLanguages class.
	private int _id;

    private static final long serialVersionUID = 20050124L;


	Language(ERepGetLanguages lang, DebugEngine engine)
	{
		super(engine);
		_id = lang.getLanguageID();
		_name = lang.getLanguageName();
	}

	/**
	 * Re-links each cached Type to the Language with the same ID in the target process's engine;
	 * it does nothing if no types were loaded or that engine reports no such language.
	 */
	void restore(DebuggeeProcess targetProcess) throws EngineRequestException
	{
		if(_types == null || _types.size() == 0)
			return;
		Language targetLanguage = targetProcess.getDebugEngine().getLanguageInfo(_id);
		if(targetLanguage == null)
			return;
		Collection<Type> values = _types.values();
		Iterator<Type> iter = values.iterator();
		while(iter.hasNext())
		{
			Type element = iter.next();
			element.restore(targetLanguage);
		}
	}



	public boolean isC()
	{
		if(_id == 1)
			return true;
		return false;
	}
	public boolean isCPP()
	{
		if(_id == 2)
			return true;
		return false;
	}

	public static boolean isCPP (int id)
	{
		if(id == 2)
			return true;
		return false;
	}
	public boolean isCOBOL()
	{
		if(_id == 6)
			return true;
		return false;
	}
	public boolean isPLI()
	{
		if(_id == 4)
			return true;
		return false;
	}
	public boolean isPLX()
	{
		if(_id == 17)
			return true;
		return false;
	}
	public boolean isASM()
	{
		if(_id == 7)
			return true;
		return false;
	}
	public boolean isRPG()
	{
		if(_id == 5)
			return true;
		return false;
	}

	/**
	 * Loads every type from the engine first if needed; returns null when the request failed, the
	 * engine reported no types, or no type has this index.
	 */
	public Type getType(int index)
	{
		if(_types == null)
			getTypes();
		return _types == null ? null : _types.get(index);
	}

	private Type[] getTypes()
	{
		if(_types == null)
		{
			ERepTypesAndRepsGetNext[] epdcTypes;

			EReqTypesNumGet request = new EReqTypesNumGet(_id, getEngineSession());
			ERepTypesNumGet reply;
			try
			{
				reply = (ERepTypesNumGet) getDebugEngine().processRequest(request);
			}
			catch (EngineRequestException ere)
			{
				PDTCoreUtils.logError(ere);
				// The error is logged and swallowed, leaving _types null so later calls ask again.
				return EMPTYTYPES;
			}
			epdcTypes = reply.getTypes();
			if ((_numberOfTypes = epdcTypes.length) == 0)
				return EMPTYTYPES;

			_types = new HashMap<>();
			ERepTypesAndRepsGetNext item;
			for(int i = 0; i < _numberOfTypes; ++i)
			{
				item = epdcTypes[i];
				// Null entries in the reply are skipped, so the map can hold fewer entries than
				// _numberOfTypes.
				if(item != null)
					_types.put(item.getTypeIndex(), new Type(item, getDebugEngine(), getId()));
			}
		}

		Collection<Type> values = _types.values();
		return values.toArray(new Type[_types.size()]);
	}
	
	public String getName()
	{
		return _name;
	}
	
	/**
	 * Returns the name unchanged when its last extension, compared ignoring case, is one of this
	 * language's, and otherwise appends the first listed one: for ID 6, "prog.CBL" stays, "prog"
	 * becomes "prog.cob" and "a.b" becomes "a.b.cob". An ID with no table entry leaves the name as
	 * is.
	 */
	public String appendFileExtension(String fileName)
	{
		String[] extensions = getExtensions(getId());
		if(extensions.length == 0)
			return fileName;

		for(String extension : extensions)
		{
			int posn = fileName.lastIndexOf('.');
			if(posn >= 0)
			{
				String fileExtension = fileName.substring(posn);
				if(extension.compareToIgnoreCase(fileExtension) == 0)
					return fileName;
			}
		}

		return fileName + extensions[0];
	}
	
	public int getId()
	{
		return _id;
	}

	/**
	 * The parser is created once per instance; IDs 1, 2, 10, 11 and any ID not listed get
	 * IdentifierParserForCPP, and 6, 17 and 3 share IdentifierParserForCobol.
	 */
	public IdentifierParser getIdentifierParser()
	{
		if(_parser == null)
			switch(getId())
		{
			case 1:
			case 2:
			case 11:
			case 10: _parser = new IdentifierParserForCPP(); break;

			case 6:
			case 17:
			case 3: _parser = new IdentifierParserForCobol(); break;
			case 4: _parser = new IdentifierParserForPLI(); break;
			case 5: _parser = new IdentifierParserForRPG(true); break;
			case 7: _parser = new IdentifierParserForASM(); break;
			case 8: _parser = new IdentifierParserForOPMRPG(true); break;
			case 9: _parser = new IdentifierParserForCL400(); break;
			default:  _parser = new IdentifierParserForCPP(); break;
		}
		return _parser;
	}
	@Override
	protected void doCleanupDetails()
	{
	}

	
    /**
     * Returns the character 0 for an ID not listed; 17 and 3 both give 'x', so a mnemonic does not
     * always identify a single ID.
     */
    public static char getLanguageMnemonic (byte languageID)
    {
    	switch (languageID)
    	{
    	case 1:
    		return 'c';
    	case 2:
    		return 'd';
    	case 4:
    		return 'p';
    	case 17:
    		return 'x';
    	case 5:
    		return 'r';
    	case 6:
    		return 'b';
    	case 7:  
    		return 'a';
    	case 8: 
    		return 'o';
    	case 9:
    		return 'l';
    	case 10:
    		return 'j';
        case 11:
            return 'f';
    	case 3:
    		return 'x';
    	default:
    		return 0;
    	}
    }
    
    
	public static String[] getExtensions(int id)
	{
		String[] result = fExtensionsByLangID.get(id);
		if(result == null)
			result = EMPTYSTRINGS;
		return result;
	}
	
	/**
	 * Strips at most one leading dot, so ".cpp" and "cpp" both give 2; an unknown extension gives
	 * 0, and because the lookup is case-sensitive "CPP" also gives 0, though appendFileExtension
	 * would accept it.
	 */
	public static int getLangID(String extension)
	{
		String temp = extension;
		if(extension.startsWith("."))
			temp = extension.substring(1);
		
		Byte result = fLangIDbyExtension.get(temp);
		if(result == null)
			return 0;
		return result.byteValue();
	}
}
