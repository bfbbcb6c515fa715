/*
 * Lists the two scan modes, FULL and LINEA.
 */
package app.ocr;

public enum ScanMode {
    FULL, LINEA
}
