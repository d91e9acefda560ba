/*
 * Builds a one-page PDF holding a single watermark, either an image or a line of text, and returns
 * the path of a temporary file holding it. The setters fill the shared state (position, rotation,
 * font, colour, image path, type), and onEndPage then reads it. The type picks which builder runs,
 * and each builder returns an open document that onEndPage saves and closes.
 */
package com.zalbenix.pdfsso;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDPixelMap;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;

public class Watermark {
    private PDFont pdfFont;
    private String text;
    private float x,y;
    private float degree;
    private char type;
    private float fontSize;
    private AffineTransform transform;
    private float rotateImage;
    private String imagePath;

    public File file;
    private int watermarkColorRed, watermarkColorBlue, watermarkColorGreen;

    public String onEndPage() throws COSVisitorException, IOException{
        PDDocument wDoc = null;

        // Only 'I' or 'i' selects the image; any other type, including an unset one, produces the
        // text watermark.
        if(Character.toUpperCase(type) == 'I' ){
            wDoc = createWatermarkImage();

        }else{
            wDoc = createWatermarkText();
        }
        // The temporary file is deleted when the JVM exits, so callers must use the returned path
        // before then.
        File out = File.createTempFile("out", ".pdf");
        out.deleteOnExit();
        wDoc.save(out.getAbsolutePath());
        wDoc.close();
        return out.getAbsolutePath();
    }

    public PDDocument createWatermarkText(){
        PDDocument watermarkDoc = new PDDocument();
        try {
            // A default PDPage, so both watermark kinds are laid out on the default page size
            // rather than on the size of the target page.
            PDPage watermarkPage = new PDPage();
            watermarkDoc.addPage( watermarkPage );
            PDPageContentStream content = new PDPageContentStream(watermarkDoc,watermarkPage);

            // The font and font size must be set before this call; the text is drawn with whatever
            // values the fields hold.
            content.setFont(pdfFont,fontSize);

            // The three integers are taken as 0 to 255 per component and passed in red, green,
            // blue order.
            content.setNonStrokingColor(watermarkColorRed, watermarkColorGreen, watermarkColorBlue);

            content.beginText();

            content.moveTextPositionByAmount(x,y);
            // The rotation sets the text matrix at x, y, turned by degree degrees. It replaces the
            // position set by the previous move.
            content.setTextRotation(Math.toRadians(degree),x,y);


            content.drawString(text);

            content.endText();
            content.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return watermarkDoc;

    }

    public PDDocument createWatermarkImage() throws IOException {
        PDDocument watermarkDoc = new PDDocument();
        try {
            PDPage watermarkPage = new PDPage();
            watermarkDoc.addPage( watermarkPage );

            PDPageContentStream contentStream = new PDPageContentStream(watermarkDoc,watermarkPage);

            // A missing or unreadable file makes ImageIO throw an IOException, which the catch
            // below passes on.
            BufferedImage buffered = ImageIO.read(new File(imagePath));
            // ImageIO.read gives null for a format it cannot read.
            if (buffered == null) {
                throw new IOException("Cannot read the watermark image " + imagePath);
            }
            PDXObjectImage watermark = new PDPixelMap(watermarkDoc,buffered);

            float originalWidth = watermark.getWidth();
            float originalHeight= watermark.getHeight();
            // The image is drawn at one point per pixel at x, y, turned by rotateImage degrees
            // about that corner. For example, a 200x100 image covers 200x100 points.
            transform = AffineTransform.getTranslateInstance( x , y );
            // Rotating before scaling turns the whole image rigidly, so a non-square image keeps
            // its shape. For example, a 200x100 image at 90 degrees ends up 100 wide and 200 tall
            // above and to the left of x, y.
            transform.rotate(Math.toRadians(rotateImage));
            transform.scale( originalWidth , originalHeight );
            contentStream.drawXObject(watermark, transform);

            contentStream.close();
        } catch (IOException e) {
            // The document is released and the error reaches the caller, so no blank watermark is
            // applied.
            watermarkDoc.close();
            throw e;
        }
        return watermarkDoc;
    }

    public  void setFont(PDFont pdfFont){
        this.pdfFont = pdfFont;
    }

    /**
     * Offsets are in points from the lower-left page corner: the baseline start for text, the
     * unrotated lower-left corner for an image.
     */
    public void setOffset(float x , float y){
        this.x = x;
        this.y = y;
    }

    /**
     * Degree is in degrees, and positive values turn the text counterclockwise about the offset
     * point.
     */
    public void setText(String text , int align , float degree){
        this.text = text;
        this.degree = degree;
    }

    public void setType(char type){
        this.type = type;
    }

    public void setFontSize(float fontSize){
        this.fontSize = fontSize;
    }

    /**
     * Also in degrees; the image turns about its lower-left corner at the offset.
     */
    public void setRotateImage(float rotateImage) {
        this.rotateImage = rotateImage;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Each colour component is expected in the range 0 to 255.
     */
    public void setWatermarkColorRed(int watermarkColorRed) {
        this.watermarkColorRed = watermarkColorRed;
    }

    public void setWatermarkColorBlue(int watermarkColorBlue) {
        this.watermarkColorBlue = watermarkColorBlue;
    }

    public void setWatermarkColorGreen(int watermarkColorGreen) {
        this.watermarkColorGreen = watermarkColorGreen;
    }
}
