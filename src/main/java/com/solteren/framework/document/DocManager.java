/*
 * Declares a manager that holds documents, finds one by its source, and opens, closes, saves and
 * reverts documents.
 */
package com.solteren.framework.document;

import java.util.Vector;

public interface DocManager {
	public void manage(Doc doc);
	public void discard(Doc doc);
	public Doc  getDocument();
	public Vector  getDocuments();
	public Doc documentForSource(Object source);
	public void open(Object source);
	public void close();
	public void saveall();
	public void save();
	public void revert();
	public boolean saveforexit();
	}
