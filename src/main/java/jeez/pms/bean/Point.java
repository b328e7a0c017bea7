/*
 * Declares an empty public class with no fields or methods.
 */
package jeez.pms.bean;

public class Point {
}
