package ru.valritra.kompromat;

/**
 * The second in-app browser screen, for "?target=_blank2" links and the feedback page.
 */
public class Main4Activity extends Main2Activity {
}
