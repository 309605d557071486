/*
 * Subclasses the AndroidX FileProvider without adding any behavior of its own.
 */
package app.calroren.photoframes.bholenathphotoframe;

import androidx.core.content.FileProvider;

public class CalrorenAppFileProvider extends FileProvider {
}
