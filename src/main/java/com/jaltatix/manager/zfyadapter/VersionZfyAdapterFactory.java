/*
 * Picks the device adapter for the running build and reports which adapter features that build
 * uses. getZfyAdapter and isNewZfyAdapterVersion test the same four conditions in the same order:
 * VersionType 362, 363 or 371, then the device model "P5C". A true result from
 * isNewZfyAdapterVersion therefore means getZfyAdapter has a branch to take.
 */
package com.jaltatix.manager.zfyadapter;

import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.manager.AiQiYiManager;
import com.jaltatix.manager.BADZfyManager;
import com.jaltatix.manager.NtdzZfyManager;
import com.jaltatix.manager.VTZfyManager;

public class VersionZfyAdapterFactory implements ZfyAdapterFactory {
	private static VersionZfyAdapterFactory versionZfyAdapterFactory;
	private PocService pocService;

	private VersionZfyAdapterFactory(PocService pocService) {
		this.pocService = pocService;
	}

	/**
	 * The pocService from the first call is kept; later arguments are ignored.
	 */
	public static VersionZfyAdapterFactory getInstance(PocService pocService) {
		if (versionZfyAdapterFactory == null) {
			versionZfyAdapterFactory = new VersionZfyAdapterFactory(pocService);
		}
		return versionZfyAdapterFactory;
	}

	@Override
	public ZfyAdapter getZfyAdapter() {
		if (362 == Config.VersionType) {
			return AiQiYiManager.getInstance(pocService);
		} else if (363 == Config.VersionType) {
			return NtdzZfyManager.getInstance(pocService);
		} else if (371 == Config.VersionType) {
			return VTZfyManager.getInstance(pocService);
		} else if (Build.MODEL.equals("P5C")) {
			return BADZfyManager.getInstance(pocService);
		}
		return null;
	}

	@Override
	public ZfyAdapter getZfyAdapter(Build build) {
		return null;
	}

	public static boolean isNewZfyAdapterVersion() {
		if (Config.VersionType == 362) {
			return true;
		} else if (Config.VersionType == 363) {
			return true;
		} else if (Config.VersionType == 371) {
			return true;
		} else if (Build.MODEL.equals("P5C")) {
			return true;
		}
		return false;
	}

	/**
	 * Key events apply to 362 and 371, intents to 363 and 371, so 371 uses both and a "P5C" model
	 * neither.
	 */
	public static boolean isNewZfyAdapterVersionAndListenKeyEvent() {
		if (Config.VersionType == 362) {
			return true;
		}else if (Config.VersionType == 371) {
			return true;
		}
		return false;
	}

	public static boolean isNewZfyAdapterVersionAndListenIntent() {
		if (Config.VersionType == 363) {
			return true;
		}else if (Config.VersionType == 371) {
			return true;
		}
		return false;
	}

}
