package com.zalbenix.pdfsso;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.krysalis.barcode4j.ChecksumMode;
import org.krysalis.barcode4j.HumanReadablePlacement;
import org.krysalis.barcode4j.impl.code128.Code128Bean;
import org.krysalis.barcode4j.impl.code39.Code39Bean;
import org.krysalis.barcode4j.impl.pdf417.PDF417Bean;
import org.krysalis.barcode4j.impl.upcean.EAN13Bean;
import org.krysalis.barcode4j.impl.upcean.EAN8Bean;
import org.krysalis.barcode4j.impl.upcean.UPCABean;
import org.krysalis.barcode4j.impl.upcean.UPCEBean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;

/**
 * To Generate Different types of Bar Code
 */
public class BarCode {

	/**
	 * Generate Image for EAN8
	 * @param   content  PDPageContentStream object
	 * @param   type barcode to be created
	 * @param   text to be encoded
	 * @param   top to indicate topplacemnet on HumanReadablePlacement
	 * @return  temporaryimagename
	 */
	public String getEAN8BarCode(PDPageContentStream content, String type,
			String text, boolean top) {

		EAN8Bean bean = new EAN8Bean();
		File outputFile = null;

		if (top) {
			bean.setMsgPosition(HumanReadablePlacement.HRP_TOP);
		} else {
			bean.setMsgPosition(HumanReadablePlacement.HRP_BOTTOM);
		}
		try {
			// The image goes to a temporary file that is deleted when the JVM exits normally. The
			// returned path is valid only until then.
			outputFile = File.createTempFile("EAN8", ".jpeg");
			outputFile.deleteOnExit();
			try (FileOutputStream out = new FileOutputStream(outputFile)) {
				// The arguments are: JPEG output, 160 dpi, image type 1 (BufferedImage.TYPE_INT_RGB),
				// no antialiasing, and orientation 0. The other one-dimensional codes below use the
				// same settings.
				BitmapCanvasProvider canvas = new BitmapCanvasProvider(out,
						"image/jpeg", 160, BufferedImage.TYPE_INT_RGB, false, 0);
				bean.generateBarcode(canvas, text);
				// finish() encodes the bitmap into the stream. Without it the temporary file stays
				// empty.
				canvas.finish();
			}

		} catch (FileNotFoundException e) {
			// Exceptions are printed and not thrown, so the caller still gets a path back.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outputFile.getAbsolutePath();
	}

	/**
	 * Generate Image for EAN13
	 * @param   content  PDPageContentStream object
	 * @param   type barcode to be created
	 * @param   text to be encoded
	 * @param   top to indicate topplacemnet on HumanReadablePlacement
	 * @return  temporaryimagename
	 */
	public String getEAN13BarCode(PDPageContentStream content, String type,
			String text, boolean top) {

		EAN13Bean bean = new EAN13Bean();
		File outputFile = null;

		if (top) {
			bean.setMsgPosition(HumanReadablePlacement.HRP_TOP);
		} else {
			bean.setMsgPosition(HumanReadablePlacement.HRP_BOTTOM);
		}
		try {
			// The flow is the same as EAN-8, with an EAN13Bean and its own file prefix.
			outputFile = File.createTempFile("EAN13", ".jpeg");
			outputFile.deleteOnExit();
			try (FileOutputStream out = new FileOutputStream(outputFile)) {
				BitmapCanvasProvider canvas = new BitmapCanvasProvider(out,
						"image/jpeg", 160, BufferedImage.TYPE_INT_RGB, false, 0);
				bean.generateBarcode(canvas, text);
				canvas.finish();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outputFile.getAbsolutePath();
	}

	/**
	 * Generate Image for UPCA
	 * @param   content  PDPageContentStream object
	 * @param   type barcode to be created
	 * @param   text to be encoded
	 * @param   top to indicate topplacemnet on HumanReadablePlacement
	 * @return  temporaryimagename
	 */
	public String getUPCABarCode(PDPageContentStream content, String type,
			String text, boolean top) {

		UPCABean bean = new UPCABean();
		File outputFile = null;

		if (top) {
			bean.setMsgPosition(HumanReadablePlacement.HRP_TOP);
		} else {
			bean.setMsgPosition(HumanReadablePlacement.HRP_BOTTOM);
		}
		try {
			// The flow is the same as EAN-8, with a UPCABean.
			outputFile = File.createTempFile("UPC-A", ".jpeg");
			outputFile.deleteOnExit();
			try (FileOutputStream out = new FileOutputStream(outputFile)) {
				BitmapCanvasProvider canvas = new BitmapCanvasProvider(out,
						"image/jpeg", 160, BufferedImage.TYPE_INT_RGB, false, 0);
				bean.generateBarcode(canvas, text);
				canvas.finish();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outputFile.getAbsolutePath();
	}

	/**
	 * Generate Image for UPCE
	 * @param   content  PDPageContentStream object
	 * @param   type barcode to be created
	 * @param   text to be encoded
	 * @param   top to indicate topplacemnet on HumanReadablePlacement
	 * @return  temporaryimagename
	 */
	public String getUPCEBarCode(PDPageContentStream content, String type,
			String text, boolean top) {

		UPCEBean bean = new UPCEBean();
		File outputFile = null;

		if (top) {
			bean.setMsgPosition(HumanReadablePlacement.HRP_TOP);
		} else {
			bean.setMsgPosition(HumanReadablePlacement.HRP_BOTTOM);
		}
		try {
			// The flow is the same as EAN-8, with a UPCEBean.
			outputFile = File.createTempFile("UPC-E", ".jpeg");
			outputFile.deleteOnExit();
			try (FileOutputStream out = new FileOutputStream(outputFile)) {
				BitmapCanvasProvider canvas = new BitmapCanvasProvider(out,
						"image/jpeg", 160, BufferedImage.TYPE_INT_RGB, false, 0);
				bean.generateBarcode(canvas, text);
				canvas.finish();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outputFile.getAbsolutePath();
	}

	/**
	 * Generate Image for CODE39 barcode
	 * @param   content  PDPageContentStream object
	 * @param   text to be encoded
	 * @param   top to indicate topplacemnet on HumanReadablePlacement
	 * @param   extended to enable the extended character set
	 * @return  temporaryimagename
	 */
	public String getCode39BarCode(PDPageContentStream content, String text,
			boolean top, boolean extended) {

		Code39Bean bean = new Code39Bean();
		File outputFile = null;
		// The extended character set is switched on only on request. Otherwise the bean default
		// stays.
		if (extended == true)
			bean.setExtendedCharSetEnabled(true);

		bean.setDisplayStartStop(true);
		// CP_AUTO leaves the checksum to the symbology default. The next line makes any checksum
		// show in the human-readable text.
		bean.setChecksumMode(ChecksumMode.CP_AUTO);
		bean.setDisplayChecksum(true);
		// The quiet-zone width follows the text length: a 12-character text gives 12.
		// doQuietZone(false) then turns the quiet zone off.
		bean.setQuietZone(text.length());
		bean.doQuietZone(false);

		if (top) {
			bean.setMsgPosition(HumanReadablePlacement.HRP_TOP);
		} else {
			bean.setMsgPosition(HumanReadablePlacement.HRP_BOTTOM);
		}
		try {
			outputFile = File.createTempFile("Code39", ".jpeg");
			outputFile.deleteOnExit();
			try (FileOutputStream out = new FileOutputStream(outputFile)) {
				BitmapCanvasProvider canvas = new BitmapCanvasProvider(out,
						"image/jpeg", 160, BufferedImage.TYPE_INT_RGB, false, 0);

				bean.generateBarcode(canvas, text);
				bean.setFontSize(0.0);

				canvas.finish();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outputFile.getAbsolutePath();
	}

	/**
	 * Generate Image for CODE128 barcode
	 * @param   content  PDPageContentStream object
	 * @param   text to be encoded
	 * @param   top to indicate topplacemnet on HumanReadablePlacement
	 * @param   extended not used
	 * @return  temporaryimagename
	 */
	public String getCode128BarCode(PDPageContentStream content, String text,
			boolean top, boolean extended) {

		Code128Bean bean = new Code128Bean();
		File outputFile = null;

		if (top) {
			bean.setMsgPosition(HumanReadablePlacement.HRP_TOP);
		} else {
			bean.setMsgPosition(HumanReadablePlacement.HRP_BOTTOM);
		}
		try {
			outputFile = File.createTempFile("Code128", ".jpeg");
			outputFile.deleteOnExit();
			try (FileOutputStream out = new FileOutputStream(outputFile)) {
				BitmapCanvasProvider canvas = new BitmapCanvasProvider(out,
						"image/jpeg", 160, BufferedImage.TYPE_INT_RGB, false, 0);
				bean.generateBarcode(canvas, text);
				bean.setFontSize(0.0);
				canvas.finish();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outputFile.getAbsolutePath();
	}

	/**
	 * Generate Image for PDF417 barcode
	 * @param   text to be encoded
	 * @return  temporaryimagename
	 */
	public String getPDF417BarCode(String text) {

		PDF417Bean bean = new PDF417Bean();
		File outputFile = null;

		try {

			outputFile = File.createTempFile("PDF417", ".jpeg");
			outputFile.deleteOnExit();
			try (FileOutputStream out = new FileOutputStream(outputFile)) {
				BitmapCanvasProvider canvas = new BitmapCanvasProvider(out,
						"image/jpeg", 160, BufferedImage.TYPE_BYTE_BINARY, false, 0);
				bean.generateBarcode(canvas, text);
				canvas.finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return outputFile.getAbsolutePath();
	}

	/**
	 * Generate Image for QRCODE barcode
	 * @param   text to be encoded
	 * @return  temporaryimagename
	 */
	public String getQRBarCode(String text) {

		File outputFile = null;

		// The whole QR image is built in memory as PNG bytes. These bytes are written unchanged,
		// so the file holds PNG data under a .jpeg suffix.
		ByteArrayOutputStream byteArrout = QRCode.from(text)
				.to(ImageType.PNG).stream();
		FileOutputStream out;
		try {
			outputFile = File.createTempFile("QRBar", ".jpeg");
			outputFile.deleteOnExit();
			out = new FileOutputStream(outputFile);

			out.write(byteArrout.toByteArray());
			out.flush();
			out.close();

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outputFile.getAbsolutePath();
	}

}
