/*
 * Holds a file's path and decoded text together with its storage charset, line separator and
 * editable flag; every value is set once by the constructor and read back unchanged.
 */
package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * A file's path, text and how that text is stored.
 */
public final class FileDetails {

    /**
     * Each field takes the constructor argument as it comes, without null checks; the annotations
     * only state that nulls are not expected.
     */
    private final RepoPath path;
    private final String content;
    private final Charset charset;
    private final String lineSeparator;
    private final boolean editable;

    public FileDetails(@NotNull RepoPath path, @NotNull String content, @NotNull Charset charset, @NotNull String lineSeparator, boolean editable) {
        this.path = path;
        this.content = content;
        this.charset = charset;
        this.lineSeparator = lineSeparator;
        this.editable = editable;
    }

    @NotNull
    public RepoPath getPath() {
        return path;
    }

    @NotNull
    public String getContent() {
        return content;
    }

    @NotNull
    public Charset getCharset() {
        return charset;
    }

    @NotNull
    public String getLineSeparator() {
        return lineSeparator;
    }

    public boolean isEditable() {
        return editable;
    }
}
