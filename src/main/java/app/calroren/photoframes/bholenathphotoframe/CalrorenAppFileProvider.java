package app.calroren.photoframes.bholenathphotoframe;

import b.g.e.b_2;

/**
 * Declared as the app's own file provider subclass, so it can be registered under this class name.
 */
public class CalrorenAppFileProvider extends b_2 {
}
