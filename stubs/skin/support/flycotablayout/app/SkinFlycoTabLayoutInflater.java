package skin.support.flycotablayout.app;

import skin.support.app.SkinLayoutInflater;

/**
 * Stand-in for skin-support's SkinFlycoTabLayoutInflater: the FlycoTabLayout view inflater. The stand-in re-skins
 * no views (a skin engine is a renderer), so the class is empty.
 */
public class SkinFlycoTabLayoutInflater implements SkinLayoutInflater {
}
