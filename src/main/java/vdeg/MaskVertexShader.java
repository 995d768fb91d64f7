/*
 * Returns a fixed name and a fixed unreadable text through two ShaderSource overrides; the class
 * has no fields, so calls never vary.
 */
package vdeg;

public class MaskVertexShader extends ShaderSource
{
    
    @Override
	public String getEncryptedSource()
    {
        // The first characters equal those of the fade and other transition texts, but the text
        // diverges from them soon after.
        return
        "u2rTNOZGWVBsyhCmUnZnQl0vgTVaxtQGfVRvL8/x3HMkX2zdkRtaPB2xxvSKY6q5Tjt20tg2culGDbnR8YeUGJyX0J9d" +
        "Tli6FHWiieCoTTEF4pag0Xi8TqhEYvJUzbgCeZc+mA9hzz/eVSgCOyvDzIdBxHfUtDPiJAU240+fNwjEMxDdTHVkSIeV" +
        "/2WGL5HAba2lH9piEwZEJ+l1fOje2R0bkCeJuzErvhuU0zI73Po0VtB0wdT2ZvatW8WyEfsYgvWrkQPA2QOMDAg5GQ3S" +
        "Vd4+eFGUvQ+O52LAxG+hE5hjGvlYI4jZLWKvAo59/f8jYS3L8YiF+DnT5r/fhsPtlarS3IowW83WmIePO9LJA50YlRAP" +
        "kx690qMNIwsZOPI2";
        
    }
    
    @Override
    public String getName()
    {
        return "mask_vertex";
    }
    
}
