/*
 * Stands in for the host XML editor: the entities declared by a document.
 */
package com.obdelio.xml.load;

public final class Entities {
    private final CharEntities charEntities;

    public Entities(CharEntities charEntities) {
	this.charEntities = charEntities;
    }

    public CharEntities getCharEntities() {
	return charEntities;
    }
}
