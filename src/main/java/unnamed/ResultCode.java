/*
 * Holds a single int code fixed at construction and never changed.
 */
package unnamed;

public final class ResultCode {
  public final int code;

  public ResultCode(int code) {
    super();
    this.code = code;
  }
}
