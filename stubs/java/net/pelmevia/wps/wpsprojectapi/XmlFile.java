/*
 * Stand-in for the IDE host's reading of project XML files: parses a file with the JDK's DOM
 * parser and lists child elements. The sample project's files are read through it.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.openide.filesystems.FileObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public final class XmlFile {

    private XmlFile() {
    }

    /**
     * Parses the file and returns its root element; a missing file or bad XML gives IOException.
     */
    public static Element readRoot(FileObject file) throws IOException {
        if (file == null) {
            throw new FileNotFoundException("file not found");
        }
        try (InputStream in = file.getInputStream()) {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            return builder.parse(in, file.getPath()).getDocumentElement();
        } catch (ParserConfigurationException | SAXException ex) {
            throw new IOException(file.getPath() + ": " + ex.getMessage(), ex);
        }
    }

    /**
     * The direct child elements of parent with the given tag, in document order.
     */
    public static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
