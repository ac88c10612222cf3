package com.renvaza.common.draw.util;

import com.renvaza.common.utils.DataLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.GrayFilter;

public class Iconkit {
	// The toolkit implements a registry for images and keeps
	// three versions of the images:
	// 1. Full images, stored in binary form as files and/or Resource contained in byte array.
	// 2. BufferedImages, stored/cached in memory only.
	// 3. Scaled BufferedImages, stored/cached in memory.

	private final static int ID = 123;

	static {
		try {
			// The reader plugin is registered through reflection. If the class is absent or
			// registration fails, the error is only printed and the class still initializes.
			Class.forName("nl.ikarus.nxt.priv.imageio.icoreader.lib.ICOReaderSpi")
					.getMethod("registerIcoReader")
					.invoke(null);
		}
		catch (Throwable ignored) {
			ignored.printStackTrace();
		}
	}

	private static Iconkit theIconKit = null;

	private static BufferedImage emergencyImage = createEmergencyImage();

	/**
	 * Persister object for storing added resources into the database. Can be <code>null</code>, in this case the
	 * persistent storage is not touched.
	 */
	private ResourcePersister iconPersister;

	private ImageLoader masterIconkit;

	private DataLoader dataLoader;

	private ResourceDataFactory imageDataFactory;

	/**
	 * Image cache.
	 */
	private List imageCache;

	private ClassLoader externalClassLoader = null;

	/**
	 * List of Iconkit listeners.
	 */
	private List listeners = Collections.synchronizedList(new ArrayList());

	/**
	 * Constructor
	 * 
	 * @param imageDataFactory
	 *            resource data factory to create the correct resource type for iconkit images
	 */
	protected Iconkit(ResourceDataFactory imageDataFactory) {
		imageCache = Collections.synchronizedList(new ArrayList());
		this.imageDataFactory = imageDataFactory;
	}

	/**
	 * Get the existing iconkit tool instance.
	 * 
	 * If no instance has been created, this method will fail.
	 * 
	 * 
	 * @return the iconkit tool instance
	 */
	public static synchronized Iconkit instance() {
		// Fails instead of creating lazily, because an instance needs a ResourceDataFactory.
		if (theIconKit == null) {
			throw new NullPointerException("Iconkit instance not created");
		}
		return theIconKit;
	}

	/**
	 * Create an instance of the iconkit tool.
	 * 
	 * @param imageDataFactory
	 *            resource data factory to create the correct resource type for iconkit images
	 */
	public static synchronized void createInstance(ResourceDataFactory imageDataFactory) {
		// A second call keeps the existing instance and ignores the new factory.
		if (theIconKit != null) {
			System.err.println("Warning: Iconkit instance exists");
		}
		else {
			theIconKit = new Iconkit(imageDataFactory);
		}
	}

	/**
	 * Get the emergency image.
	 * 
	 * @return the emergency image
	 */
	public BufferedImage getEmergencyImage() {
		return emergencyImage;
	}

	/**
	 * Create an emergency image with a given size.
	 * 
	 * @param width
	 *            the width of the image
	 * @param height
	 *            the height of the image
	 * @return a new emergency image of the requested size
	 */
	public BufferedImage createEmergencyImage(int width, int height) {
		// The type is always TYPE_INT_ARGB, taken from the static emergency image. Width and
		// height must be positive or the BufferedImage constructor throws.
		BufferedImage image = new BufferedImage(width, height, emergencyImage.getType());
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width + 1, height + 1);
		g.dispose();
		return image;
	}

	/**
	 * Delete all entries of the image registry.
	 */
	public synchronized void clear() {
		imageCache.clear();
	}

	/**
	 * Test if an image is in the registry.
	 * 
	 * @param imageName
	 *            the image name
	 * @return true if the requested image exists
	 */
	public boolean hasImage(String imageName) {
		return (getCachedImage(imageName) != null);
	}

	/**
	 * Set the binary image loader object.
	 * 
	 * @param iconLoader
	 *            the image loader to be used
	 */
	public void setMasterIconkit(ImageLoader iconLoader) {
		masterIconkit = iconLoader;
	}

	public void removeMasterIconkit() {
		masterIconkit = null;
	}

	/**
	 * Cache slots hold either a SoftReference or a bare ImageCacheEntry, and the failed cast tells
	 * them apart. A null result means the soft reference was cleared, and callers drop that slot.
	 */
	private static ImageCacheEntry getImageCacheEntry(Object obj) {
		try {
			SoftReference softRef = (SoftReference) obj;
			return (ImageCacheEntry) softRef.get();
		}
		catch (ClassCastException e) {
			return (ImageCacheEntry) obj;
		}
	}

	/**
	 * Get a list of all images in the cache.
	 * 
	 * @return the list of all image names in the cache
	 */
	public synchronized List getAllImageNames() {
		List result = new ArrayList();
		for (Iterator it = imageCache.iterator(); it.hasNext();) {
			ImageCacheEntry entry = getImageCacheEntry(it.next());
			if (entry == null) {
				it.remove();
				continue;
			}
			result.add(entry.imageData.getName());
		}
		return result;
	}

	/**
	 * Linear scan that returns the first entry with the name. Names are unique because every add
	 * checks this first. Cleared slots are pruned along the way.
	 */
	private synchronized ImageCacheEntry getCacheEntry(String image) {
		for (Iterator it = imageCache.iterator(); it.hasNext();) {
			ImageCacheEntry entry = getImageCacheEntry(it.next());
			if (entry == null) {
				it.remove();
				continue;
			}
			if (entry.imageData.getName().equals(image)) {
				return entry;
			}
		}
		return null;
	}

	private synchronized void removeCacheEntry(ImageCacheEntry entry) {
		for (Iterator it = imageCache.iterator(); it.hasNext();) {
			ImageCacheEntry e = getImageCacheEntry(it.next());
			if (e == null) {
				it.remove();
				continue;
			}
			// Matches by name rather than identity and removes every matching slot.
			if (entry.imageData.getName().equals(e.imageData.getName())) {
				it.remove();
			}

		}
	}

	/**
	 * Get the Resource for an image.
	 * 
	 * This method returns <code>null</code> if the cached object does not exist.
	 * 
	 * @param image
	 *            the image to access
	 * @return the Resource of the image, or <code>null</code> if the image is not cached
	 */
	public Resource getImageData(String image) {
		ImageCacheEntry entry = getCacheEntry(image);
		if (entry == null) {
			return null;
		}
		return entry.imageData;
	}

	/**
	 * Add an image to the cache.
	 * 
	 * The image is stored as if it has just been loaded from a file, i.e. there is only the binary form.
	 * 
	 * @param imgData
	 *            binary image data
	 */
	public synchronized void addImageData(Resource imgData) {
		// A name that is already cached keeps its existing entry, and the new data is dropped.
		if (getCacheEntry(imgData.getName()) != null) {
			return;
		}
		try {
			addCacheEntry(new ImageCacheEntry(imgData));
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set an icon persister object.
	 * 
	 * @param p
	 *            icon persister object to use for saving and deleting icons
	 */
	public void setIconPersister(ResourcePersister p) {
		iconPersister = p;
	}

	/**
	 * Convert an image to an byte array.
	 * 
	 * @param image
	 *            the image to be converted
	 * @return the byte array representing the image
	 */
	public static byte[] getImageAsStream(BufferedImage image) {
		String ext = "jpg";
		// JPEG is used only when the color model has no alpha channel, since JPEG cannot store
		// transparency.
		if (image.getColorModel().hasAlpha()) {
			ext = "png";
		}
		// If no writer exists for the format, next() throws NoSuchElementException.
		ImageWriter iwr = ImageIO.getImageWritersByFormatName(ext).next();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageOutputStream imgOut = new MemoryCacheImageOutputStream(bos);
		iwr.setOutput(imgOut);
		// Write failures are swallowed, so the caller may get partial or empty bytes.
		try {
			iwr.write(new IIOImage(image, null, null));
			bos.flush();
			imgOut.flush();
			iwr.dispose();
			bos.close();
			imgOut.close();
		}
		catch (Exception e) {
			// no action
		}
		return bos.toByteArray();
	}

	/**
	 * Get the file extension for an image name. Always use the part after the last ".". E.g. "foo.bar.jpg" has the
	 * file extension "jpg" and not "bar.jpg".
	 * 
	 * @param inpString
	 *            the image name
	 * @return the file extension of the image name
	 */
	public static String getFileExtension(String inpString) {
		String ext = "png";
		// The default is "png" when there is no dot. A trailing dot yields "", and "Logo.JPG"
		// yields "jpg".
		int pos = inpString.lastIndexOf(".");
		if (pos >= 0) {
			ext = inpString.substring(pos + 1).toLowerCase();
		}
		return ext;
	}

	/**
	 * Add an iconkit listener.
	 * 
	 * @param lst
	 *            the listener to add
	 */
	public void addIconkitListener(IconkitListener lst) {
		// The lock on the list makes contains and add one step, so a listener is never registered
		// twice.
		synchronized (listeners) {
			if (!listeners.contains(lst)) {
				listeners.add(lst);
			}
		}
	}

	/**
	 * Remove a previously added iconkit listener.
	 * 
	 * @param lst
	 *            the listener to remove
	 */
	public void removeIconkitListener(IconkitListener lst) {
		listeners.remove(lst);
	}

	/**
	 * Remove an image from the cache.
	 * 
	 * This does neutralize any operation by addCacheEntry with respect to the cached object.
	 * 
	 * @param resName
	 *            name of the resource to be removed
	 */
	public void removeImage(String resName) {
		// The entry is looked up before anything else. The master removal runs even when the name
		// is not cached, but the persister delete runs only for a cached entry.
		ImageCacheEntry entry = getCacheEntry(resName);
		if (masterIconkit != null) {
			masterIconkit.removeImage(resName);
		}

		if (iconPersister != null && entry != null) {
			iconPersister.deleteResourceFromDb(entry.imageData);
		}

		if (entry == null) {
			return;
		}
		removeCacheEntry(entry);
	}

	private static BufferedImage createEmergencyImage() {
		final int resolution = 100;
		BufferedImage image = new BufferedImage(resolution, resolution, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, resolution, resolution);
		g.dispose();

		return image;
	}

	private static BufferedImage createUnknownImage() {
		final int height = 20;
		final int width = 20;
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.lightGray);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.black);
		Font font = new Font("SansSerif", Font.PLAIN, 12);
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		String qmark = "?";
		Rectangle2D bounds = fm.getStringBounds(qmark, g);
		// Centers "?" in the 20x20 box, shifted 1 pixel right; adding the ascent turns the top
		// offset into a baseline. For example, a glyph 7 wide gives x = 1 + 13/2 = 7.
		int x = 1 + (width - (int) bounds.getWidth()) / 2;
		int y = (height - ((int) bounds.getHeight())) / 2 + fm.getAscent();
		g.drawString(qmark, x, y);
		g.dispose();
		return img;
	}

	/**
	 * Get several images at once.
	 * 
	 * @param imgList
	 *            list of image names to load
	 * @return a Map with list elements as keys and the images as values
	 */
	public Map getImages(List imgList) {
		Map result = new HashMap();
		// Only names not already cached are requested from the master. Its results are tagged with
		// the master as their loader, so they are persisted but not announced.
		if (masterIconkit != null) {
			List masterList = new ArrayList();
			for (Iterator it = imgList.iterator(); it.hasNext();) {
				String imgName = (String) it.next();
				ImageCacheEntry entry = getCacheEntry(imgName);
				if (entry == null) {
					masterList.add(imgName);
				}
			}
			Map images = masterIconkit.loadImages(masterList);
			for (Iterator it = images.keySet().iterator(); it.hasNext();) {
				String name = (String) it.next();
				byte[] data = (byte[]) images.get(name);
				try {
					ImageCacheEntry cacheEntry = new ImageCacheEntry(imageDataFactory.createResourceData(name, data));
					cacheEntry.imageLoader = masterIconkit;
					addCacheEntry(cacheEntry);
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Every requested name is resolved through getImage, so names nobody can supply map to the
		// placeholder image.
		for (Iterator it = imgList.iterator(); it.hasNext();) {
			String imgName = (String) it.next();
			result.put(imgName, getImage(imgName));
		}
		return result;
	}

	private ImageCacheEntry loadImage(String imgName) {
		// A name without a dot only triggers a warning with a stack trace; loading still proceeds.
		if (imgName.indexOf(".") < 0) {
			new Throwable("Warning: trying to load image with strange path " + imgName).printStackTrace();
		}
		InputStream is = null;
		try {
			ImageLoader f = null;
			byte[] data = null;
			// Lookup order is the master loader, then the external class loader, then this class's
			// own resources. f stays null unless the master supplied the bytes, and that later
			// decides whether listeners are notified.
			if (masterIconkit != null) {
				data = masterIconkit.loadImage(imgName);
				if (data != null) {
					is = new ByteArrayInputStream(data);
					f = masterIconkit;
				}
			}
			if (is == null) {
				if (externalClassLoader != null) {
					is = externalClassLoader.getResourceAsStream(imgName);
				}
				if (is == null) {
					is = getClass().getResourceAsStream(imgName); // if path
					// starts with
					// "/" it's
					// resolved
					// globally
				}
				if (is == null) {
					System.err.println("Cannot find image " + imgName);
					return null;
				}
				// The resource is read fully into memory so the original encoded bytes can be kept
				// in the cache entry instead of being re-encoded.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int c;
				while ((c = is.read()) >= 0) {
					baos.write(c);
				}
				baos.flush();
				data = baos.toByteArray();
				is = new ByteArrayInputStream(data);
			}
			BufferedImage image = loadImageFromStream(is);
			ImageCacheEntry res = new ImageCacheEntry(imgName, image, data);
			res.imageLoader = f;
			return res;
		}
		catch (Exception e) {
			System.err.println("Exception while loading image " + imgName);
			e.printStackTrace();
		}
		return null;
	}

	private static BufferedImage makeIntArgbImage(Image img) {
		BufferedImage bufferedImage = new BufferedImage(img.getWidth(null), img.getHeight(null),
				BufferedImage.TYPE_INT_ARGB);
		Graphics g = bufferedImage.getGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return bufferedImage;
	}

	private DataLoader getDataLoader() {
		if (dataLoader == null) {
			dataLoader = new DataLoader();
		}
		return dataLoader;
	}

	/**
	 * Load a BufferedImage from an input stream.
	 * 
	 * @param is
	 *            the binary input stream
	 * @return the image
	 * @throws IOException
	 *             if anything goes wrong.
	 */
	public static BufferedImage loadImageFromStream(InputStream is) throws IOException {
		BufferedImage image = null;
		try {
			// Each matching reader is tried from offset 0. An IllegalArgumentException moves on to
			// the next reader, and other non-IO exceptions are printed and skipped. Any Throwable,
			// including the rethrown IOException, falls through to the DataLoader fallback below.
			ImageInputStream iis = ImageIO.createImageInputStream(new BufferedInputStream(is));
			Iterator cIter = ImageIO.getImageReaders(iis);

			while (cIter.hasNext()) {
				iis.seek(0);
				ImageReader rr = (ImageReader) cIter.next();
				rr.setInput(iis);
				try {
					image = rr.read(0);
					break;
				}
				catch (IOException e) {
					throw e;
				}
				catch (IllegalArgumentException e) {
					// skip
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		catch (Throwable e) {
			// The fallback calls instance(), so it throws NullPointerException if createInstance
			// has not run yet.
			instance().getDataLoader();
			image = DataLoader.loadImage(is);
		}
		// Every decoded image is copied into a TYPE_INT_ARGB image, whatever type the reader
		// produced.
		if (image == null) {
			throw new IOException("Cannot decode image");
		}
		return makeIntArgbImage(image);
	}

	/**
	 * Get the full image with the specified name.
	 * 
	 * If the requested image is missing, a default image is returned instead.
	 * 
	 * @param imgName
	 *            name of the requested image
	 * @return the image, or a default image if the requested image is missing
	 * @see #getImage(String, boolean)
	 */
	public synchronized BufferedImage getImage(String imgName) {
		return getImage(imgName, true);
	}

	/**
	 * Get the full image with the specified name.
	 * 
	 * This method is similar to {@link #getImage(String) getImage()}, but it can return <em>null</em> if the
	 * requested image is missing.
	 * 
	 * @param imgName
	 *            name of the requested image
	 * @param createUnknownIfMissing
	 *            indicator if a default image will be created if the requested one is missing
	 * @return the image, or <em>null</em> if the image is missing and no default image is requested
	 * @see #getImage(String)
	 */
	public synchronized BufferedImage getImage(String imgName, boolean createUnknownIfMissing) {
		ImageCacheEntry entry = getCacheEntry(imgName);
		if (entry == null) {
			// A miss loads the image and adds it with store=true, so it is persisted and, unless
			// the master supplied it, announced to listeners.
			entry = loadImage(imgName);
			if (entry == null) {
				return (createUnknownIfMissing) ? createUnknownImage() : null;
			}
			addCacheEntry(entry);
		}
		try {
			// Entries added through addImageData hold only bytes, so they are decoded lazily on
			// first access. If decoding fails, this method returns null even when
			// createUnknownIfMissing is true.
			if (entry.image == null) {
				entry.image = loadImageFromStream(new ByteArrayInputStream(entry.imageData.getResourceData()));

			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return entry.image;
	}

	/**
	 * Get the cache name of an image combined from several images.
	 * 
	 * @param imgNameList
	 *            the list of images to combine with normal opacity
	 * @param shadedimgNameList
	 *            the list of images to combine with lower opacity defaulting to grey
	 * @return the name of the combined image
	 */
	public static String getCombinedImageName(List imgNameList, List shadedimgNameList) {
		// Names are concatenated without a separator, and shaded names get "_shaded" appended. For
		// example, ["a.png","b.png"] and ["c.png"] give "a.pngb.pngc.png_shaded".
		StringBuilder sb = new StringBuilder();
		for (Iterator it = imgNameList.iterator(); it.hasNext();) {
			String img = (String) it.next();
			sb.append(img);
		}
		for (Iterator it = shadedimgNameList.iterator(); it.hasNext();) {
			String img = (String) it.next();
			sb.append(img).append("_shaded");
		}
		return sb.toString();

	}

	/**
	 * Get a cached scaled combined image from several images.
	 * 
	 * @param imgNameList
	 *            the list of images to combine with normal opacity
	 * @param shadedimgNameList
	 *            the list of images to combine with lower opacity defaulting to grey
	 * @param w
	 *            the requested width
	 * @param h
	 *            the requested height
	 * @return the combined image, <code>null</code> if the image was not cached
	 * @see #getImage(String)
	 */
	public BufferedImage getCombinedCachedScaledImage(List imgNameList, List shadedimgNameList, int w, int h) {
		String combinedImageName = getCombinedImageName(imgNameList, shadedimgNameList);
		BufferedImage image = getCachedScaledImage(combinedImageName, w, h);
		if (image != null) {
			return image;
		}
		return null;

	}

	/**
	 * Create a gray scale copy of an image on a white background.
	 * 
	 * @param img
	 *            the source image
	 * @return the gray scale image
	 */
	public static BufferedImage createShadedImage(Image img) {
		int w = img.getWidth(null);
		int h = img.getHeight(null);
		// TYPE_BYTE_GRAY has no alpha, so transparent source pixels come out as the white
		// background.
		BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		Graphics g = result.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w + 1, h + 1);
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return result;
	}

	/**
	 * Get the full image combined from several images.
	 * 
	 * @param imgNameList
	 *            the list of images to combine with normal opacity
	 * @param shadedimgNameList
	 *            the list of images to combine with lower opacity defaulting to grey
	 * @param w
	 *            the requested width
	 * @param h
	 *            the requested height
	 * @param grayOpacity
	 *            factor (doubled) for scaling the normal opacity images, 0 for no scaling
	 * @return the generated combined image
	 * @see #getImage(String)
	 */
	public BufferedImage getCombinedScaledImage(List imgNameList, List shadedimgNameList, int w, int h,
			double grayOpacity) {
		String combinedImageName = getCombinedImageName(imgNameList, shadedimgNameList);
		BufferedImage bimage = getCachedScaledImage(combinedImageName, w, h);
		if (bimage != null) {
			return bimage;
		}
		// size of the normal opacity images
		int wColor = w;
		int hColor = h;
		// The factor is doubled before use. For example, w=32 and grayOpacity=0.25 give a factor
		// of 0.5, so the normal layer is 16x16. A value of 0 keeps both layers at w x h.
		if (grayOpacity != 0.0) {
			grayOpacity = grayOpacity * 2;
			wColor = (int) (w * grayOpacity);
			hColor = (int) (h * grayOpacity);
		}

		BufferedImage bi = null;
		if (imgNameList.size() > 0) {
			bi = new BufferedImage(wColor, hColor, BufferedImage.TYPE_INT_ARGB);
			Graphics g = bi.getGraphics();
			for (Iterator it = imgNameList.iterator(); it.hasNext();) {
				String img = (String) it.next();
				Image image = getImageScaled(img, wColor, hColor);
				g.drawImage(image, 0, 0, null);
			}
			g.dispose();
		}
		BufferedImage shaded = null;
		if (shadedimgNameList.size() > 0) {
			shaded = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics g = shaded.getGraphics();
			for (Iterator it = shadedimgNameList.iterator(); it.hasNext();) {
				String img = (String) it.next();
				Image scaledImage = getImageScaled(img, w, h);
				// The images are brightened and grayed at 50 percent before being layered.
				GrayFilter grayFilter = new GrayFilter(true, 50);
				FilteredImageSource filteredSource = new FilteredImageSource(scaledImage.getSource(), grayFilter);
				Image result = Toolkit.getDefaultToolkit().createImage(filteredSource);
				g.drawImage(result, 0, 0, null);
			}

			g.dispose();
		}
		// The shaded layer is drawn first and the normal layer on top of it, anchored at the
		// top-left corner at size wColor x hColor.
		bimage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics g = bimage.getGraphics();
		if (shaded != null) {
			g.drawImage(shaded, 0, 0, null);
		}
		if (bi != null) {
			g.drawImage(bi, 0, 0, wColor, hColor, null);
		}
		g.dispose();

		// If no entry has the combined name, the composite becomes that entry's main image with
		// persist=false, so it is neither saved nor announced. Otherwise it is added as a scaled
		// variant.
		ImageCacheEntry entry = getCacheEntry(combinedImageName);

		Dimension scaledDimension = new Dimension(w, h);
		if (entry == null) {
			addCacheEntry(combinedImageName, bimage, false, false);
		}
		else {
			entry.scaledImages.put(scaledDimension, bimage);
		}
		return bimage;
	}

	/**
	 * Get the full image combined from several images.
	 * 
	 * @param imgNameList
	 *            the list of images to add
	 * @param graysedimgNameList
	 *            the list of images that will have gray filter applied
	 * @param w
	 *            the requested width
	 * @param h
	 *            the requested height
	 * @return the generated combined image
	 * @see #getImage(String)
	 */
	public BufferedImage getCombinedScaledImage(List imgNameList, List graysedimgNameList, int w, int h) {
		return getCombinedScaledImage(imgNameList, graysedimgNameList, w, h, 0);
	}

	/**
	 * Get the scaled version of an image.
	 * 
	 * @param imgName
	 *            the name of the image
	 * @param w
	 *            the requested width
	 * @param h
	 *            the requested height
	 * @return scaled image
	 */
	public BufferedImage getImageScaled(String imgName, int w, int h) {
		BufferedImage scaledImage = getCachedScaledImage(imgName, w, h);
		if (scaledImage != null) {
			return scaledImage;
		}
		// --- Image not yet cached
		// Get original image, possibly from the master iconkit
		BufferedImage original = getImage(imgName);
		if (original == null) {
			original = createUnknownImage();
		}
		ImageCacheEntry entry = getCacheEntry(imgName);

		Dimension scaledDimension = new Dimension(w, h);
		scaledImage = new BufferedImage(w, h, original.getType());
		Graphics g = scaledImage.getGraphics();
		Image scaled = original.getScaledInstance(w, h, Image.SCALE_SMOOTH);
		g.drawImage(scaled, 0, 0, null);
		g.dispose();
		if (entry != null) {
			entry.scaledImages.put(scaledDimension, scaledImage);
		}
		return scaledImage;
	}

	/**
	 * Get a registered scaled image.
	 * 
	 * This method returns <code>null</code> if the requested image is not registered.
	 * 
	 * @param imgName
	 *            name of the image to be accessed
	 * @param w
	 *            the requested width
	 * @param h
	 *            the requested height
	 * @return the image, or <code>null</code> if the requested image is not registered
	 */
	public BufferedImage getCachedScaledImage(String imgName, int w, int h) {
		ImageCacheEntry entry = getCacheEntry(imgName);
		if (entry == null || entry.image == null) {
			return null;
		}
		// A request matching the original size returns the original itself. Other sizes come from
		// the per-entry map keyed by Dimension, which compares width and height.
		if (entry.image.getWidth() == w && entry.image.getHeight() == h) {
			return entry.image;
		}

		Dimension scaledDimension = new Dimension(w, h);
		return (BufferedImage) entry.scaledImages.get(scaledDimension);
	}

	/**
	 * Get a registered image.
	 * 
	 * This method returns <code>null</code> if the requested image is (a) not registered or (b) not loaded yet.
	 * 
	 * @param imgName
	 *            name of the image to be accessed
	 * @return the image, or <code>null</code> if the requested image is not registered
	 */
	public BufferedImage getCachedImage(String imgName) {
		ImageCacheEntry entry = getCacheEntry(imgName);
		if (entry == null) {
			return null;
		}
		// Returns null for an entry whose bytes have not been decoded yet, so hasImage reports
		// false for such entries.
		return entry.image;
	}

	/**
	 * Register an image.
	 * 
	 * @param img
	 *            the image
	 * @param imgName
	 *            name of the image
	 */
	public void addCacheEntry(String imgName, Image img) {
		addCacheEntry(imgName, img, false, true);
	}

	/**
	 * Register an image.
	 * 
	 * @param img
	 *            the image
	 * @param imgName
	 *            name of the image
	 * @param remove
	 *            indicator if an existing image with the same name shall be removed
	 */
	public void addCacheEntry(String imgName, Image img, boolean remove) {
		addCacheEntry(imgName, img, remove, true);
	}

	/**
	 * Register an image.
	 * 
	 * @param img
	 *            the image
	 * @param imgName
	 *            name of the image
	 * @param remove
	 *            indicator if an existing image with the same name shall be removed
	 * @param persist
	 *            should the image be persisted?
	 */
	public synchronized void addCacheEntry(String imgName, Image img, boolean remove, boolean persist) {
		// With remove=true, the old image is also removed from the master loader and the persister
		// before re-adding. Otherwise an existing name keeps its old image.
		if (remove) {
			removeImage(imgName);
		}
		if (getCacheEntry(imgName) != null) {
			return;
		}

		// A non-buffered image is copied into a TYPE_INT_ARGB image so the entry always holds a
		// BufferedImage.
		if (!(img instanceof BufferedImage)) {
			img = makeIntArgbImage(img);
		}
		addCacheEntry(new ImageCacheEntry(imgName, (BufferedImage) img), persist);
	}

	/**
	 * Register an image cache entry.
	 * 
	 * @param ice
	 *            the cache entry
	 */
	private void addCacheEntry(ImageCacheEntry ice) {
		addCacheEntry(ice, true);
	}

	/**
	 * Register an image cache entry.
	 * 
	 * @param ice
	 *            the cache entry
	 * @param store
	 *            add to persistent storage?
	 */
	private synchronized void addCacheEntry(ImageCacheEntry ice, boolean store) {
		// The storage mode is chosen when the entry is added. With a master loader, entries are
		// soft-referenced so memory pressure can drop them; without one they are held strongly. A
		// duplicate name is silently ignored.
		if (getCacheEntry(ice.imageData.getName()) == null) {
			if (masterIconkit != null) {
				imageCache.add(new SoftReference(ice));
			}
			else {
				imageCache.add(ice);
			}

			// Entries that came from the master loader (imageLoader set) are still persisted. They
			// never notify listeners, so only images this instance loaded or received itself are
			// announced.
			if (store) {
				if (iconPersister != null) {
					iconPersister.saveResourceToDb(ice.imageData);
				}
				// Notify stand-alone Iconkit listeners if we are really
				// the master
				if (ice.imageLoader == null) {
					synchronized (listeners) {
						Iterator it = listeners.iterator();
						while (it.hasNext()) {
							IconkitListener l = (IconkitListener) it.next();
							l.imageInserted(ice.imageData.getName(), ice.image, ice.imageData.getResourceData());
						}
					}
				}
			}
		}
	}

	/**
	 * Set the external class loader for iconkit load operation.
	 * 
	 * @param externalClassLoader
	 *            the class loader
	 */
	public void setExternalClassLoader(ClassLoader externalClassLoader) {
		this.externalClassLoader = externalClassLoader;
	}

	/**
	 * Contains the image representation. (buffered image)
	 * 
	 */

	class ImageCacheEntry {
		Resource imageData;
		BufferedImage image;
		ImageLoader imageLoader;
		Map scaledImages = Collections.synchronizedMap(new HashMap());

		/**
		 * register an image with no (external) loader
		 * 
		 * @param imageName
		 *            image name to register
		 * @param image
		 *            image to register
		 */
		ImageCacheEntry (String imageName, BufferedImage image) {
			this(imageName, image, null);
		}

		/**
		 * register an image with its original bytes
		 * 
		 * @param imageName
		 *            image name to register
		 * @param image
		 *            image to register
		 * @param imageData
		 *            original image bytes (JPG/PNG encoded)
		 */
		ImageCacheEntry (String imageName, BufferedImage image, byte[] imageData) {
			// Without original bytes, the image is encoded as PNG if it has alpha and as JPEG
			// otherwise. The JPEG path is lossy.
			if (imageData == null) {
				imageData = getImageAsStream(image);
			}
			this.imageData = imageDataFactory.createResourceData(imageName, imageData);
			this.image = image;
		}

		/**
		 * Cache entry constructor given image data.
		 * 
		 * @param p
		 *            image data for cache entry
		 * @throws IOException
		 */
		ImageCacheEntry(Resource p) throws IOException {
			// Holds bytes only; the image is decoded on first access by getImage.
			imageData = p;
			image = null;
		}
	}
}
