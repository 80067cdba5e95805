package app.text;

/**
 * A typed value that is encoded as a BER sequence of its type identifier followed by its content bytes.
 * When a live payload is set, the content is first encoded from it.
 */
public class Envelope2
{
    public String type = "";
    public byte[] content = null;
    public Object payload = null;

    public void writeTo(BerEncoder encoder)
    {
        encoder.startFrame(48);
        encoder.writeOid(this.type);
        if (this.payload != null)
        {
            BerEncoder capsuleCoder = new BerEncoder();
            if (this.type.equals(StringCodec.decode("",
                    863, 21, 67)))
            {
                if (this.payload instanceof Header4)
                {
                    Header4 header = (Header4) this.payload;
                    capsuleCoder.startFrame(48);
                    // Optional members go under context-specific tags [0] to [3]
                    if (header.first != null)
                    {
                        capsuleCoder.startFrame(160);
                        header.first.writeTo(capsuleCoder);
                        capsuleCoder.endFrame();
                    }
                    if (header.second != null)
                    {
                        capsuleCoder.startFrame(161);
                        header.second.writeTo(capsuleCoder);
                        capsuleCoder.endFrame();
                    }
                    if (header.limit != 20)
                    {
                        capsuleCoder.startFrame(162);
                        capsuleCoder.writeInt(header.limit);
                        capsuleCoder.endFrame();
                    }
                    if (header.number != null)
                    {
                        capsuleCoder.startFrame(163);
                        capsuleCoder.writePrimitive(2, header.number);
                        capsuleCoder.endFrame();
                    }
                    capsuleCoder.finishFrame();
                }
                this.content = capsuleCoder.buffer.toByteArray();
            }
        }
        byte[] bytes = this.content;
        if (bytes != null)
        {
            if (bytes.length == 0)
            {
                encoder.buffer.write(new byte[] {});
                encoder.addToFrames(2);
            }
            else
            {
                encoder.buffer.write(bytes);
                encoder.addToFrames(bytes.length);
            }
        }
        encoder.endFrame();
    }
}
