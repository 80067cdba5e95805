package app.text;

public class ContextSequence extends Header2 {

    // Inicializador de contexto
    public ContextSequence() {
        // 0xA0 is the context-specific constructed tag with number zero.
        tag = 0xA0; // Etiqueta contextual
    }
}
