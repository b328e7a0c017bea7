/*
 * Declares FilePath with no fields, methods or XML annotations.
 */
package jeez.pms.bean;

public class FilePath {
}
