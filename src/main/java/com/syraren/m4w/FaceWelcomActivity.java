/*
 * Declares an activity that inherits all its behaviour unchanged from MainView.
 */
package com.syraren.m4w;

import com.jaltatix.MainView;

public class FaceWelcomActivity extends MainView {
	
	
}
