/*
 * Renders the configured text as a square PNG QR code and writes it to a file path resolved from
 * the dictionary. The size string is resolved the same way and parsed to an int, with 0 when it
 * does not parse. Following the same convention as the transfer commands, handleGenerate returns
 * "true" or an error text, which execute turns into the success flag and a tag-stripped
 * ERROR_MESSAGE. Every exception, including an ActionException, is wrapped in a new
 * ActionException.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.conversion.ConversionUtils;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

public class QRCommand implements IExecutable {

  private static final Logger LOGGER = Logger.getLogger(HttpCommand.class.getName());

  private final String file;
  private String qRCode;
  private String qrSize;

  public QRCommand(final String file, final String sQRCode, final String qrSize) {
    super();
    this.file = file;
    this.qRCode = sQRCode;
    this.qrSize = qrSize;
  }

  @Override
  public void execute(final ActionContext actionContext) throws ActionException {
    try {
      final String resolvedFile = actionContext.getDictionary().replaceVariables(file);
      // For example, qrSize "$QR_SIZE" is first replaced from the dictionary, so "250" gives a
      // 250×250 image.
      final int resolveSize = getSize(actionContext.getDictionary().replaceVariables(qrSize));
      String errorMessage;
      errorMessage = handleGenerate(resolvedFile, resolveSize);

      final boolean result = Boolean.parseBoolean(errorMessage);
      if (!result) {
        actionContext.getDictionary().put("ERROR_MESSAGE", errorMessage.replaceAll("</?\\p{Alpha}*>", ""));
      }
      actionContext.setSuccessful(result);
    } catch (Exception exception) {
      LOGGER.log(Level.SEVERE, "exception: {0}", exception);
      throw new ActionException(exception);
    }
  }

  private int getSize(String qrSize) {
    return ConversionUtils.convertToInt(qrSize, 0);
  }

  private String handleGenerate(String resolvedFile, int resolveSize) throws Exception {
    // The text itself is encoded as given, without variable replacement, and the same value is
    // used for width and height.
    ByteArrayOutputStream baos = QRCode.from(qRCode).to(ImageType.PNG).withSize(resolveSize, resolveSize).stream();
    final Boolean ok = CommandUtils.saveToFile(baos.toByteArray(), resolvedFile);
    if (!ok) {
      final String returnMessage = "Error writing to file: " + resolvedFile;
      LOGGER.log(Level.SEVERE, returnMessage);
      return returnMessage;
    }
    return ok.toString();
  }
}
