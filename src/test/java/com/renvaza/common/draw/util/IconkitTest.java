/*
 * Checks the shared Iconkit instance: missing images fall back to a placeholder, an added image is
 * saved through the persister and announced to listeners, its stored bytes decode back to the
 * image, scaled copies are cached, and removal deletes it.
 */
package com.renvaza.common.draw.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The image registry: added images are stored, announced, scaled and removed again.
 */
class IconkitTest {

	@Test
	void keepsStoresAnnouncesScalesAndRemovesImages() throws Exception {
		// The kit is one shared instance, so the finally block takes away the listener and
		// persister this test sets.
		Iconkit.createInstance(new DefaultImageDataFactory());
		Iconkit kit = Iconkit.instance();
		List<String> events = new ArrayList<>();
		kit.setIconPersister(new ResourcePersister() {
			public void saveResourceToDb(Resource resource) {
				events.add("save " + resource.getName());
			}

			public void deleteResourceFromDb(Resource resource) {
				events.add("delete " + resource.getName());
			}
		});
		IconkitListener listener = new IconkitListener() {
			public void imageInserted(String name, Image image, byte[] rawImage) {
				events.add("inserted " + name);
			}

			public void imageRemoved(String name) {
				events.add("removed " + name);
			}
		};
		kit.addIconkitListener(listener);
		try {
			String name = "IconkitTest.red.png";
			assertFalse(kit.hasImage(name));
			// A missing image gives a placeholder 20 wide, or null when the second argument is
			// false.
			BufferedImage missing = kit.getImage("/IconkitTest/missing.png");
			assertEquals(20, missing.getWidth(), "a missing image gets the question mark placeholder");
			assertNull(kit.getImage("/IconkitTest/missing.png", false));
			assertEquals(10, kit.getImageScaled("/IconkitTest/missing.png", 10, 10).getWidth(),
					"a missing image is scaled as its placeholder");

			BufferedImage red = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
			Graphics g = red.getGraphics();
			g.setColor(Color.red);
			g.fillRect(0, 0, 40, 30);
			g.dispose();
			// Adding the image saves it through the persister before listeners hear of it.
			kit.addCacheEntry(name, red);
			assertTrue(kit.hasImage(name));
			assertEquals(List.of("save " + name, "inserted " + name), events);
			BufferedImage stored = Iconkit.loadImageFromStream(new ByteArrayInputStream(kit.getImageData(name).getResourceData()));
			assertEquals(Color.red.getRGB(), stored.getRGB(20, 15), "the stored bytes hold the image");

			BufferedImage small = kit.getImageScaled(name, 10, 8);
			assertEquals(10, small.getWidth());
			// A scaled image is cached and returned again for the same size, and the image's own
			// 40 by 30 size gives the image itself.
			assertSame(small, kit.getCachedScaledImage(name, 10, 8));
			assertSame(kit.getImage(name), kit.getCachedScaledImage(name, 40, 30), "the own size is the image itself");

			kit.removeImage(name);
			assertFalse(kit.hasImage(name));
			assertEquals("delete " + name, events.get(events.size() - 1));
		}
		finally {
			kit.removeIconkitListener(listener);
			kit.setIconPersister(null);
		}
	}
}
