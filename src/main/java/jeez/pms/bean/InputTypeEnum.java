package jeez.pms.bean;

/**
 * How a code is entered: Handler = by hand, Scan = by scanner.
 */
public enum InputTypeEnum {
    Handler, Scan
}
