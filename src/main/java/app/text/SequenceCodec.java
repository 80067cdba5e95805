package app.text;

/**
 * Decodes an outer header and block, then an optional contextual integer whose presence is settled
 * once from the first byte after the block.
 */
public class SequenceCodec extends Header2 {

    // Secuencia externa
    public CompositeRecord header = new CompositeRecord();
    public Block block = new Block();

    // Capa contextual
    public AsnInteger content = new AsnInteger();

    // Indica si ya se resolvió la presencia del contenido contextual
    public boolean initialized;

    // Inicializador de comportamiento
    public SequenceCodec() {
        tag = 48; // Etiqueta de secuencia
        initialized = false; // Estado inicializado
    }

    // Decodificador
    @Override
    public int decode(byte[] data, int offset) {

        // Posición de ubicación
        int position = offset;

        // Encabezado externo
        position = header.readHeader(data, position);
        // Stops early when no outer header was read, leaving the contextual layer untouched.
        if (!header.present) return position;

        // Bloque de contenido
        position = block.readBlock(data, position);
        if (!block.present) return position;

        // Resolución contextual
        if (!initialized) {
            // At end of data, presence stays unresolved, so a later call with more data can still
            // decide it.
            if (position >= data.length) return position;
            int tagValue = data[position] & 0xFF;
            // Only a next byte of 2 marks the content as tagged; any other byte means the body
            // starts here.
            content.tagged = (tagValue == 2);
            // Once set, later decodes reuse this decision without inspecting the byte again.
            initialized = true;
        }

        // Posición ajustada
        int targetPosition = position;

        if (content.tagged) {
            targetPosition = content.readHeader(data, position);
        }

        // Orquestación final
        return decodeBody(data, targetPosition);
    }

    // Codificador
    @Override
    public void encode(ByteWriter writer) throws CodeException {

        // Acumulador interno
        ByteWriter internal = new ByteWriter();

        // Escritura externa
        header.writeTo(internal);
        block.writeTo(internal);

        // Contenido contextual si corresponde
        if (content.tagged) {
            // Written only when decoding found the tagged form, so an untagged instance stays
            // untagged on encode.
            internal.write(content.value, content.tag);
        }

        // Ensamblaje final
        internal.tag = tag;
        writer.write(internal.toBytes());
    }
}
