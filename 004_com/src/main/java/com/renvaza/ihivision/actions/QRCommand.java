/*
 * Renders the qRCode text as a square PNG QR image and saves it to a file path. execute resolves
 * dictionary variables in the path and the size, generates the image in memory, and marks success
 * only when the write succeeded. Otherwise ERROR_MESSAGE receives the error text with letter-only
 * tags stripped.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.conversion.ConversionUtils;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

public class QRCommand implements IExecutable  {
	private static final Logger LOGGER = Logger.getLogger(HttpCommand.class.getName());

	private final String file;
	private String qRCode;
	private String qrSize;
	
	public QRCommand(
			final String file,
			final String qRCode,
			final String qrSize
			)    {
		this.file = file;
		this.qRCode = qRCode;
		this.qrSize = qrSize;
	}

	@Override
	public void execute(final ActionContext context) throws ActionException{
		try{
			final String fileVar = context.getDictionary().replaceVariables(this.file);
			final String size = context.getDictionary().replaceVariables(this.qrSize);
			// The size is used for both width and height, with 0 as the conversion default.
			final int intsize = this.getSize(size);
			final String result = this.handleGenerate(fileVar, intsize);
			final boolean parseBoolean = Boolean.parseBoolean(result);
			if(!parseBoolean) {
				context.getDictionary()
						.put("ERROR_MESSAGE", result.replaceAll("</?\\p{Alpha}*>", ""));
			}
			context.setSuccessful(parseBoolean);
		} catch(final Exception e){
			LOGGER.log(Level.SEVERE, "exception: {0}", e);
			// Every exception, including one from the QR library or the file write, is rethrown
			// wrapped as an ActionException.
			throw new ActionException(e);
		}
	}
	
	private int getSize(final String size){
		return ConversionUtils.convertToInt(size, 0);
	}

	private String handleGenerate(final String resolvedFile, final int size) throws Exception{
	 	final ByteArrayOutputStream out = QRCode.from(this.qRCode).to(ImageType.PNG).withSize(size, size).stream();
	 	final Boolean success = CommandUtils.saveToFile(out.toByteArray(), resolvedFile);
		if(!success) {
			final String errorMessage = "Error writing to file: " + resolvedFile;
			LOGGER.log(
					Level.SEVERE,
					errorMessage);
			return errorMessage;
		}else{
			return success.toString();			
		}
	}

}
