package skin.support.constraint.app;

import skin.support.app.SkinLayoutInflater;

/**
 * Stand-in for skin-support's SkinConstraintViewInflater: the ConstraintLayout view inflater. The stand-in re-skins
 * no views (a skin engine is a renderer), so the class is empty.
 */
public class SkinConstraintViewInflater implements SkinLayoutInflater {
}
