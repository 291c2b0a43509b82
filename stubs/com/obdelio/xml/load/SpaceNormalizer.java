/*
 * Stands in for the host XML editor: leaves white space as it is.
 */
package com.obdelio.xml.load;

import com.obdelio.xml.doc.Element;
import com.obdelio.xml.validate.DocumentType;

public final class SpaceNormalizer {
    public SpaceNormalizer(DocumentType documentType) {}

    public void processSpace(Element element) {}
}
