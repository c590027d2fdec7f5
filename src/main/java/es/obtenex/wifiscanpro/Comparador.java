/*
 * Orders Element objects by their titles in a case-insensitive way by lowercasing both titles
 * before comparing them.
 */
package es.obtenex.wifiscanpro;

import java.util.Comparator;

public class Comparador implements Comparator<Element> {

	
	public int compare(Element element1, Element element2) {
		
		return element1.getTitle().toLowerCase().compareTo(
				element2.getTitle().toLowerCase());
	}

}
