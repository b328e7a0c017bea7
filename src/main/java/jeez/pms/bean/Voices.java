/*
 * Binds the Voices element name to a class with no fields.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Root;

@Root(name = "Voices")
public class Voices {
}
