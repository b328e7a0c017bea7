/*
 * Declares a Serializable class Journal with no fields or methods.
 */
package jeez.pms.bean;

import java.io.Serializable;

public class Journal implements Serializable {
}
