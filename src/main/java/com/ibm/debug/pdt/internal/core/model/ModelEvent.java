/*
 * Abstract base for model events; each subclass's fire passes the event to its matching listener
 * type.
 */
package com.ibm.debug.pdt.internal.core.model;

import java.util.EventObject;

public abstract class ModelEvent extends EventObject
{
    private static final long serialVersionUID = 20080213L;

    ModelEvent(Object source)
    {
        super(source);
    }

    abstract void fire(IModelEventListener listener);
}
