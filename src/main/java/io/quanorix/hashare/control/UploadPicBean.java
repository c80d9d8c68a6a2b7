package io.quanorix.hashare.control;

/**
 * A picture picked for upload: the local path it is shown from and the name it gets on the server.
 */
public class UploadPicBean {

    private String fileNewName;
    private String imagePath;

    public String getFileNewName() {
        return fileNewName;
    }

    public void setFileNewName(String fileNewName) {
        this.fileNewName = fileNewName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
