/*
 * Handles tokenizer failures; the IDENTITY handler simply rethrows the exception.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ErrorHandler {

  ErrorHandler IDENTITY = exception -> {
    throw exception;
  };

  void handle(@NotNull TokenizerException exception);
}
