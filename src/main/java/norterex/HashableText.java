/*
 * Source text addressable per line, with marker lookup and a modified flag, plus a static helper
 * that hashes the whole text with MD5.
 */
package norterex;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jetbrains.annotations.Nullable;

public interface HashableText extends SourceText {
    Logger LOG = LoggerFactory.getLogger("sc.textcomponent.changesview.ui");

    LineInfo getLine2(int lineIndex);

    int getLineLength(int lineIndex);

    @Nullable
    LineMarker findMarker(int lineIndex, MarkerKind markerKind);

    int indexOfLine(LineKey lineKey);

    boolean isModified();

    @Nullable
    static BigInteger computeDigest(HashableText text) {
        MessageDigest md;
        try {
            // MD5 is an algorithm every Java platform must provide, so the null return is reached
            // only on unusual runtimes.
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LOG.warn(e.getMessage());
            return null;
        }
        int n = text.getLineCount();
        for (int i = 0; i < n; i++) {
            String lineContent = text.getLineContent(i);
            int localLength = lineContent.length();
            // Trailing CR and LF characters are skipped, so CRLF, LF and CR endings hash alike;
            // for "ab\r\n" localLength ends at 2.
            for (; localLength >= 1; localLength--) {
                char c = lineContent.charAt(localLength - 1);
                if (c == '\r' || c == '\n') {
                    continue;
                }
                break;
            }
            for (int j = 0; j < localLength; j++) {
                char c = lineContent.charAt(j);
                // Each char is fed as two bytes, low byte first, so characters above Latin-1 are
                // hashed in full.
                md.update((byte) (c & 0xFF));
                md.update((byte) (c >> 8));
            }
            if (localLength < lineContent.length()) {
                // any trailing line separator is hashed as a single LF
                md.update((byte) '\n');
            }
        }
        // BigInteger reads the digest as signed two's complement, so the result can be negative.
        return new BigInteger(md.digest());
    }
}
