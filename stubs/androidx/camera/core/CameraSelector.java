// Stand-in for CameraX (these machines have no camera device): which lens to use. There is one
// camera, so the choice changes nothing.
package androidx.camera.core;

public class CameraSelector {
    public static final int LENS_FACING_BACK = 1;

    public static class Builder {
        /**
         * CameraX fails binding when no camera faces that way.
         */
        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
