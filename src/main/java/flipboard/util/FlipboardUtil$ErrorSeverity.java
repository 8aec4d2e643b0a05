/*
 * Severity levels passed to reportError, which logs them as text.
 */
package flipboard.util;

public enum FlipboardUtil$ErrorSeverity {
    INFO, WARNING
}
