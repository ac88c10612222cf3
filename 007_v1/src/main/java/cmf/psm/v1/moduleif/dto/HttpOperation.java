package cmf.psm.v1.moduleif.dto;

/**
 * An HTTP transfer of a device's configuration: download from the device or upload of a file.
 */
public class HttpOperation {

    public enum Type {
        Download, Upload
    }

    private Type type;

    private String uploadFile;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(String uploadFile) {
        this.uploadFile = uploadFile;
    }

}
