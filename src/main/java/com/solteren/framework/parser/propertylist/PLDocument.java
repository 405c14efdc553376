/*
 * Holds a property list as a Hashtable document and reports each property change to listeners.
 * Each setter compares the old and new value, stores the new one and calls firePropertyChange.
 * That method notifies listeners and marks the document as no longer virgin. A document starts
 * virgin only when it is built from an empty table.
 */
package com.solteren.framework.parser.propertylist;

import com.solteren.framework.document.Doc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.event.EventListenerList;

public class PLDocument
    implements Doc
    {
	protected String  name;
	protected String  description;
	protected Object  source;
	protected Hashtable contents;
	/**
	 * Kept as a Boolean object so the change event can carry old and new values; getHasChanges
	 * treats null as false.
	 */
	protected Boolean hasChanges;
	protected boolean isVirgin = true;
	
    protected EventListenerList listenerList = new EventListenerList();

	public PLDocument (Hashtable contents) {
		this.name = null;
		this.description = null;
		this.source = null;
		this.contents = contents;
		this.hasChanges = new Boolean(false);
		// A table that already has entries is not virgin. The table must not be null, since size()
		// is called on it.
		this.isVirgin = (contents.size() == 0);
		}	

	public String getName() {
		return name;
		}

	public void setName(String newName) {
		// An event fires when the old name was null or differs from the new one. Setting the same
		// non-null name again does nothing, while setting null over null still fires with both
		// values null.
		if ((name == null) || !(name.equals(newName))) {
		    String oldName = name;
		    name = newName;
		    firePropertyChange(NAME, oldName, name);
		    }
		}

	public String getDescription () {
		return description;
		}

	public void setDescription(String newDescription) {
		if ((description == null) || !(description.equals(newDescription))) {
		    String oldDescription = description;
		    description = newDescription;
		    firePropertyChange(DESCRIPTION, oldDescription, description);
		    }
		}

	public Object getSource() {
		return source;
		}

	public void setSource(Object newSource) {
		if ((source == null) || !(source.equals(newSource))) {
		    Object oldSource = source;
		    source = newSource;
		    firePropertyChange(SOURCE, oldSource, source);
		    }
		}

	public Object getContents() {
		return contents;
		}

	public void setContents(Object newContents) {
		if ((contents == null) || !(contents.equals(newContents))) {
		    Object oldContents = contents;
		    // The cast means only a Hashtable or null may be passed; any other type throws
		    // ClassCastException after the old value is read.
		    contents = (Hashtable)newContents;
		    firePropertyChange(CONTENTS, oldContents, contents);
		    }
		}

	public boolean getHasChanges () {
		return ((hasChanges != null) && hasChanges.booleanValue());
		}

	public void setHasChanges(boolean flag) {
		// Only a real flip fires. With the flag false, setHasChanges(false) does nothing, while
		// setHasChanges(true) fires HAS_CHANGES from false to true.
		if ((hasChanges == null) || (hasChanges.booleanValue() != flag)) {
		    Boolean oldHasChanges = hasChanges;
		    hasChanges = new Boolean(flag);
		    firePropertyChange(HAS_CHANGES, oldHasChanges, hasChanges);
		    }
		}

	public boolean isVirgin() {
		return isVirgin;
		}

	public void addPropertyChangeListener(PropertyChangeListener l) {
	    listenerList.add( PropertyChangeListener.class, l );
		}

	public void removePropertyChangeListener(PropertyChangeListener l) {
	    listenerList.remove( PropertyChangeListener.class, l );
		}

    protected void firePropertyChange( String name, Object oldValue, Object newValue ) {
        PropertyChangeEvent pce = null;
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for ( int i = listeners.length-2 ; i >= 0 ; i-=2 ) {
            // EventListenerList stores pairs of class then listener, so i steps by two from the
            // last pair and listeners[i+1] is the listener. The event is built once, and only if a
            // PropertyChangeListener is present.
            if ( listeners[i] == PropertyChangeListener.class ) {
                if (pce == null) {
                    pce = new PropertyChangeEvent(this, name, oldValue, newValue);
                    }
                ( ( PropertyChangeListener ) listeners[ i + 1 ] ).propertyChange( pce );
                }
            }
		// Any fired change clears isVirgin, even with no listeners registered. Because of this,
		// the setName call in PLFileLoader.open leaves a loaded document non-virgin.
		isVirgin = false;
        }
}
