/*
 * Stands in for the host XML editor: the prefixes preferred for namespaces.
 */
package com.obdelio.xml.name;

import java.util.HashMap;

public final class PrefixPreferences {
    private final HashMap<String, String> prefixes =
	new HashMap<String, String>();
    private String defaultNamespace;

    public PrefixPreferences() {}

    public void add(String namespace, String prefix) {
	prefixes.put(namespace, prefix);
    }

    public void setDefaultNamespace(String namespace) {
	defaultNamespace = namespace;
    }

    /**
     * "" for the default namespace, else the prefix added for it, or null.
     */
    public String getPrefix(String namespace) {
	return namespace.equals(defaultNamespace)? "" : prefixes.get(namespace);
    }
}
