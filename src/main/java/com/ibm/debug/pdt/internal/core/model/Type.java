/*
 * Records a language type's index and default representation from the engine's list entry. A saved
 * Type is applied to a live language through restore, which copies its default representation onto
 * the type with the same index there.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ERepTypesAndRepsGetNext;

import java.io.Serializable;

/**
 * A data type of a language, as listed by the engine, with its default representation. It is kept
 * in saved profiles with its language.
 */
public class Type extends DebugModelObject implements Serializable
{
	private static final long serialVersionUID = 20050124L;

	/**
	 * Key that restore uses to find the matching type in another Language.
	 */
	private int _index;
	private int _defaultRep;

	Type(ERepTypesAndRepsGetNext epdcType, DebugEngine debugEngine, int languageId)
	{
		super(debugEngine);
		_index = epdcType.getTypeIndex();
		_defaultRep = epdcType.getDefaultRep();
	}

	/**
	 * The type with the same index in the target language takes over the saved default
	 * representation. Types the target language does not have are skipped.
	 */
	void restore(Language targetLanguage)
	{
		Type targetType = targetLanguage.getType(_index);
		if (targetType != null)
			targetType._defaultRep = _defaultRep;
	}

	@Override
	protected void doCleanupDetails()
	{
	}
}
