/*
 * Tests Perfectos by capturing what its methods print and comparing it with the known perfect
 * numbers and Mersenne exponents. salida swaps System.out for an in-memory buffer, runs the task
 * and returns the printed lines. filasSinMs checks the table format of the big-number variants,
 * drops the timing column and sorts by ro. Both big variants can then be compared row for row.
 */
package edu.gb.java.perfectos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class PerfectosTest {

    /**
     * The first eight exponents, up to 31, are the ones perfectosBueno is expected to print.
     */
    static final List<String> RO_MERSENNE =
            List.of("2", "3", "5", "7", "13", "17", "19", "31", "61", "89", "107", "127");

    /** Lo que el trabajo escribe en System.out, línea a línea. */
    static List<String> salida(Runnable trabajo) {
        PrintStream antes = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush and the same UTF-8 charset used for decoding on the return line keep accented
        // text intact.
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            trabajo.run();
        } finally {
            // Restored in finally so a failing task does not leave later tests writing into this
            // buffer.
            System.setOut(antes);
        }
        // \R matches any line break; split drops trailing empty strings, so a final newline adds
        // no empty line.
        return Arrays.asList(bytes.toString(StandardCharsets.UTF_8).split("\\R"));
    }

    /** Las filas de perfectosBig o perfectosBigThreaded sin la columna ms, en orden de ro. */
    static List<String> filasSinMs(List<String> lineas) {
        assertEquals("ms\tro\tlongitud\t perfecto", lineas.get(0));
        List<String> filas = new ArrayList<>();
        for (String linea : lineas.subList(1, lineas.size())) {
            String[] col = linea.split("\t");
            assertTrue(col[0].matches("\\d+ ms\\."), linea);
            // The longitud column must equal the digit count of the perfect number, e.g.
            // 2305843008139952128 has 19 digits.
            assertEquals(col[3].length(), Integer.parseInt(col[2]), linea);
            // Keeps everything after the first tab, which removes the ms column.
            filas.add(linea.substring(linea.indexOf('\t') + 1));
        }
        // Sorting numerically by ro makes rows printed in any order comparable.
        filas.sort((a, b) -> Integer.parseInt(a.split("\t")[0]) - Integer.parseInt(b.split("\t")[0]));
        return filas;
    }

    @Test
    void mainPruebaLosCincoMétodosYPausaEntreEllos() {
        InputStream antes = System.in;
        // Four newlines answer the four pauses between the five methods.
        System.setIn(new ByteArrayInputStream("\n\n\n\n".getBytes(StandardCharsets.UTF_8)));
        String texto;
        try {
            texto = String.join("\n", salida(() -> Perfectos.main(new String[0])));
        } finally {
            System.setIn(antes);
        }
        String[] cabeceras = {
            "Probando método naif hasta 100.000",
            "Probando método razonable hasta 100.000",
            "Probando método bueno hasta la potencia 32",
            "Probando método bueno sin límites hasta la potencia ro= 1.500",
            "Probando método bueno sin límites y en paralelo hasta la potencia ro= 5.000"};
        // Each search starts after the previous header, so the headers must appear in this order.
        int desde = 0;
        for (String cabecera : cabeceras) {
            int en = texto.indexOf(cabecera, desde);
            assertTrue(en >= desde, cabecera);
            desde = en + cabecera.length();
        }
        // With limit -1 the piece count minus one is the number of matches, one timing per method.
        assertEquals(5, texto.split("Ejecutado en \\d+ ms\\.", -1).length - 1);
        String pausa = "Pulsar cualquier tecla para continuar.";
        assertEquals(4, texto.split(pausa, -1).length - 1);
        // The last pause must come before the fifth header, so no pause follows the last method.
        assertTrue(texto.lastIndexOf(pausa) < texto.indexOf(cabeceras[4]));
    }

    @Test
    void naifHallaLosPerfectosHastaDiezMil() {
        assertEquals(List.of("6", "28", "496", "8128"), salida(() -> Perfectos.perfectosNaif(10_000)));
    }

    @Test
    void mejorHallaLosMismosQueNaif() {
        assertEquals(List.of("6", "28", "496", "8128"), salida(() -> Perfectos.perfectosMejor(10_000)));
    }

    @Test
    void buenoHallaLosQueCabenEnUnLong() {
        List<String> lineas = salida(() -> Perfectos.perfectosBueno(Perfectos.TOPE_BUENO));
        List<String> ro = new ArrayList<>();
        for (String linea : lineas) {
            // Offset 4 skips the "ro= " prefix, leaving the exponent up to the tab.
            ro.add(linea.substring(4, linea.indexOf('\t')));
        }
        assertEquals(RO_MERSENNE.subList(0, 8), ro);
        assertEquals("ro= 31\t p= 2305843008139952128", lineas.get(7));
    }

    @Test
    void bigHallaLosRoDeMersenneHasta127() {
        List<String> filas = filasSinMs(salida(() -> Perfectos.perfectosBig(130)));
        List<String> ro = new ArrayList<>();
        for (String fila : filas) {
            ro.add(fila.split("\t")[0]);
        }
        assertEquals(RO_MERSENNE, ro);
        assertEquals("31\t19\t2305843008139952128", filas.get(7));
    }

    @Test
    void bigThreadedHallaLasMismasFilasQueBig() {
        // Only the ms column may differ between the sequential and threaded runs.
        assertEquals(filasSinMs(salida(() -> Perfectos.perfectosBig(130))),
                filasSinMs(salida(() -> Perfectos.perfectosBigThreaded(130))));
    }
}
