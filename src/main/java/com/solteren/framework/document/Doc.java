/*
 * Defines a document with a name, description, source, contents and a changed flag, whose property
 * changes are reported to registered PropertyChangeListener objects. The string constants are the
 * property names that those change events carry.
 */
package com.solteren.framework.document;

import java.beans.PropertyChangeListener;

public interface Doc {
	public static final String NAME = "NAME";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String SOURCE = "SOURCE";
	public static final String CONTENTS = "CONTENTS";
	public static final String HAS_CHANGES = "HAS_CHANGES";
	public abstract String getName();
	public abstract void   setName(String name);
	public abstract String getDescription();
	public abstract void   setDescription(String description);
	public abstract Object getSource();
	public abstract void   setSource(Object source);
	public abstract Object getContents();
	public abstract void   setContents(Object contents);
	public abstract boolean getHasChanges();
	public abstract void   setHasChanges(boolean hasChanges);
	/**
	 * Tells whether the document is still untouched. In PLDocument this stays true only until the
	 * first property change event fires.
	 */
	public abstract boolean isVirgin();
	public abstract void addPropertyChangeListener(PropertyChangeListener listener);
	public abstract void removePropertyChangeListener(PropertyChangeListener listener);
	}
