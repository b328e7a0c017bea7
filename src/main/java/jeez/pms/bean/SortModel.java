/*
 * Declares an empty class that holds no state and defines no behaviour.
 */
package jeez.pms.bean;

public class SortModel {
}
