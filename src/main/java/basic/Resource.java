/*
 * Static resource loader for the game: it loads images, map data, config files, script objects and
 * sprite animations, and caches loaded sprite templates by spx name in spriteTable. getKSpriteX
 * loads each template once and hands out copies with the requested image attached, and it empties
 * the whole cache when free memory runs low. Load failures are printed, and the method returns
 * whatever it had built, so callers must expect null or partly loaded objects. init must run
 * before sk_brick is read.
 */
package basic;

import KBG.KBGX;
import KBG.KBGXNotify;
import KBG.LoadObjectAble;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import draw.MapDraw;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import org.briviro.core.DeviceManager;

import ui.Skin;

//资源管理类，单元管理

public class Resource {

	public static final String GLB_RootDir = "";
	public static Skin sk_brick;

	// gobal Setting
	public static boolean bAllowDoubleBuf = true;
	public static boolean bAllowDebug = false;
	public static boolean bAllowMusic = false;
	public static boolean bAllowSms = false;

	/**
	 * Maps spx name to the sprite loaded for it. Entries are templates that getKSpriteX copies
	 * rather than hands out.
	 */
	public static Hashtable spriteTable = new Hashtable();

	public static void clearSprite(KSpriteX sprite) {
		// Hashtable.contains tests values, not keys, so the sprite object itself must be stored
		// here; its entry is then removed under its spxName.
		if (spriteTable.contains(sprite)) {
			spriteTable.remove(sprite.spxName);
		}
	}

	/**
	 * 加载png
	 * 
	 * @param imag
	 *            图片
	 * @param fileName
	 *            图片路径
	 */
	public static Image getImage(Image imag, String fileName) {
		System.out.println("name=" + fileName);
		// A non-null image is returned unchanged. When loading fails the result stays null.
		if (imag == null) {
			try {
				imag = Image.createImage(GLB_RootDir + fileName);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("error = " + e.toString());
			}
		}
		return imag;
	}

	// kbg
	public static KBGX getKBGX(String path, KBGXNotify nf, LoadObjectAble obj) {
		KBGX kb = new KBGX();
		try {
			kb.SetNotify(nf);
			kb.setLoadObjectAble(obj);
			kb.loadMap(path);
		} catch (Exception e) {
			KDebug.printf("Resource getKBGX wrong:" + path);
			e.printStackTrace();
		}

		// Returned even if setup or loading threw, so it may be only partly loaded.
		return kb;
	}

	// kconfig
	public static KConfig getKConfig(String fileName) {
		KConfig cfg = new KConfig();
		cfg.open(GLB_RootDir + fileName);

		return cfg;
	}

	// KScripObjectX
	public static SydeRaObjectX getKSOX(String spxName, INativeAPI nativeAPI) {
		return BeginMidlet.getSydeRaObjectX(spxName, nativeAPI);
	}

	// KSpriteX
	public static KSpriteX getKSpriteX(KSpriteX oldSprite) {
		if (oldSprite == null)
			return null;
		return new KSpriteX(oldSprite);
	}

	// KSpriteX
	public static KSpriteX getKSpriteX(KSpriteX oldSprite, String spxName,
			String imgName) {
		if (oldSprite == null) {
			return Resource.getKSpriteX(spxName, imgName);
		} else {
			return oldSprite;
		}
	}

	// KSpriteX
	public static KSpriteX getKSpriteX(String spxName, String imgName) {
		// we should remove some sprite
		if (Runtime.getRuntime().freeMemory() < 1024 * 50) {
			// Below 51200 bytes free (1024 * 50), the whole cache is emptied, and the next
			// requests reload from resources.
			spriteTable.clear();
		}

		KSpriteX sp = null;

		if (spriteTable.containsKey(spxName)) {
			System.out.println("sprite  " + spxName);
			// On a cache hit the template is copied and the copy gets the image, so the cached
			// template itself is never changed.
			sp = new KSpriteX((KSpriteX) spriteTable.get(spxName));
			sp.setImage(MapDraw.mapDraw.getNpcImage(imgName));
		} else {
			try {
				sp = new KSpriteX(0, 0);
				sp.loadSpx(spxName, MapDraw.mapDraw.getNpcImage(imgName));
				spriteTable.put(spxName, sp);
				// The caller gets a copy, which keeps the cached template apart. If loadSpx
				// throws, the unloaded sprite is returned and is not cached.
				sp = new KSpriteX(sp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sp;
	}

	// KSpriteX
	public static KSpriteX getKSpriteX(String spxName, Image img) {
		KSpriteX sp = new KSpriteX(0, 0);

		try {
			sp.loadSpx(spxName, img);
		} catch (Exception e) {
			KDebug.printf("Resource getKSprite wrong sprite : " + spxName);
			e.printStackTrace();
		}

		return sp;
	}

	/**
	 * 取得指定的资源到InputStream
	 * 
	 * @param fileName
	 *            资源路径
	 */
	public static InputStream getResourceAsStream(String fileName) {
		try {
			return DeviceManager.device.getResourceAsStream(fileName);

		} catch (IOException e) {
			e.printStackTrace();
			// Callers get null when the device read throws IOException.
			return null;
		}
	}

	public static void init() {
		sk_brick = new Skin();
		sk_brick.loadIni("/ui/buttonFace.ini");
	}

	// loadResource
	public static InputStream loadResource(String fileName) {
		return getResourceAsStream(GLB_RootDir + fileName);
	}

} // end of Resource
