/*
 * Declares an enum with no constants, so it has no values to use.
 */
package jeez.pms.bean;

public enum InspectionTypeEnum {
}
