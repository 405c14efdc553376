/*
 * Declares how a document is matched to a source, read from it and written to it.
 */
package com.solteren.framework.document;

public interface DocLoader {
	public boolean isLoaderForSource(Object source);
	public Doc open(Object source);
	public void save(Doc doc, Object source);
	public void setDocManager(DocManager docManager);
  }
