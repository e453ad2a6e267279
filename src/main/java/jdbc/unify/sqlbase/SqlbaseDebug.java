package jdbc.unify.sqlbase;

import java.io.IOException;

/**
 * The trace level is static, so a single setting applies to every connection in the JVM.
 */
public class SqlbaseDebug {
  private static final char TOHEXCHAR[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
  private static int traceLevel = 0;

  public static synchronized void setTraceLevel(int level) {
    traceLevel = level;
  }

  public static synchronized int getTraceLevel() {
    return traceLevel;
  }

  public static synchronized void dumpToLog(String title, byte[] buf) throws IOException {

    // Dumps are produced only above level 1, and they go to standard output.
    if (traceLevel>1) {

      System.out.println("\n" + title + "\n");
      byte b;

      // Starts at offset 2, so the first two bytes are never shown. The label is i itself: the
      // first row reads "0002:" and the next reads "0012:". Only the low 16 bits appear.
      for (int i = 2; i < buf.length; i += 16) {

        System.out.print("" +
          TOHEXCHAR[(i >> 12) & 0xF] + TOHEXCHAR[(i >> 8) & 0xF] +
          TOHEXCHAR[(i >> 4) & 0xF] + TOHEXCHAR[i & 0xF] + ":  ");

        for (int j = 0; j < 8 && (i + j) < buf.length; j++) {
          b = buf[i + j];
          // Masking with 0xF handles negative bytes; -1 prints as "FF".
          System.out.print("" + TOHEXCHAR[(b >> 4) & 0xF] + TOHEXCHAR[b & 0xF]+" ");
        }
        if (buf.length > (i + 8)) System.out.print(" - ");

        for (int j = 8; j < 16 && (i + j) < buf.length; j++) {
          b = buf[i + j];
          System.out.print("" + TOHEXCHAR[(b >> 4) & 0xF] + TOHEXCHAR[b & 0xF]+" ");
        }

        System.out.print(" \"");
        char c;
        for (int j = 0; j < 16 && (i + j) < buf.length; j++) {
          c = (char) buf[i + j];
          // Control characters are shown as spaces so each row stays on one line.
          if (Character.isISOControl(c)) c = ' ';
          System.out.print(c);
        }
        System.out.println();
      }
      System.out.println();
    }
  }
}
