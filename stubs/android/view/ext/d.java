// Stand-in for the satellite menu library: one item of the menu, an id and its image.
package android.view.ext;

public class d {
    final int id;
    final int imgResourceId;

    public d(int id, int imgResourceId) {
        this.id = id;
        this.imgResourceId = imgResourceId;
    }
}
