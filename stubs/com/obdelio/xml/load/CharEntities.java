/*
 * Stands in for the host XML editor: the entities whose value is one character.
 */
package com.obdelio.xml.load;

import java.util.LinkedHashMap;

public final class CharEntities {
    private final LinkedHashMap<String, Character> chars =
	new LinkedHashMap<String, Character>();

    public void put(String name, char character) {
	chars.put(name, character);
    }

    public int size() {
	return chars.size();
    }

    public String[] getNames() {
	return chars.keySet().toArray(new String[0]);
    }

    public char getChar(String name) {
	return chars.get(name);
    }
}
