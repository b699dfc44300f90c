package skin.support.design.app;

import skin.support.app.SkinLayoutInflater;

/**
 * Stand-in for skin-support's SkinMaterialViewInflater: the material-design view inflater. The stand-in re-skins
 * no views (a skin engine is a renderer), so the class is empty.
 */
public class SkinMaterialViewInflater implements SkinLayoutInflater {
}
