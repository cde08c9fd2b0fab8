/*
 * Finds perfect numbers five ways and times each one: summing every divisor, summing divisor pairs
 * up to the square root, and building the form 2^(ro-1)·(2^ro−1) whenever 2^ro−1 is prime. That
 * last form is tried with long arithmetic, with BigInteger in one thread, and with BigInteger
 * spread over a thread pool. main runs the methods in enum order, prints the elapsed milliseconds
 * after each, and waits for a line of input between them. The BigInteger variants step three
 * values forward together: fact1 = 2^(ro-1), p2 = 2^ro and fact2 = 2^ro − 1.
 */
package edu.gb.java.perfectos;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Perfectos {

        final static int TOPE_NAIF_MEJOR = 100_000;
        final static int TOPE_BUENO = 32; //luego ya no caben en un long
        final static int TOPE_BIGS = 1_500;
        /**
         * The threaded run goes 3,500 exponents further than the sequential BigInteger run.
         */
        final static int TOPE_BIGS_PARALLEL = TOPE_BIGS + 3_500; 

        /**
         * Declaration order is the order main runs them in. The pause check in main relies on
         * BIG_THREADED staying last.
         */
        enum Método {NAIF,MEJOR,BUENO,BIG,BIG_THREADED};
        /**
         * @param args the command line arguments
         */
        public static void main(String[] args) {
            for (Método probar: Método.values()) { 
                long t0 = System.currentTimeMillis();
                switch (probar) {
                    case NAIF: {
                        System.out.format(Locale.ITALY,"Probando método naif hasta %,d\n",TOPE_NAIF_MEJOR);
                        perfectosNaif(TOPE_NAIF_MEJOR);
                        break;
                    }
                    case MEJOR: {
                        System.out.format(Locale.ITALY,"Probando método razonable hasta %,d\n",TOPE_NAIF_MEJOR);
                        perfectosMejor(TOPE_NAIF_MEJOR);
                        break;
                    } 
                    case BUENO: {
                        System.out.format(Locale.ITALY,"Probando método bueno hasta la potencia %,d\n",TOPE_BUENO);
                        perfectosBueno(TOPE_BUENO);
                        break;
                    }  
                    case BIG: {
                        System.out.format(
                                Locale.ITALY,"Probando método bueno sin límites hasta la potencia ro= %,d\n",
                                TOPE_BIGS);
                        perfectosBig(TOPE_BIGS);
                        break;
                    }  
                    case BIG_THREADED: {
                        System.out.format(
                                Locale.ITALY,
                                "Probando método bueno sin límites y en paralelo hasta la potencia ro= %,d\n",
                                TOPE_BIGS_PARALLEL);
                        perfectosBigThreaded(TOPE_BIGS_PARALLEL);
                        break;
                    }   
                }
                long t1 = System.currentTimeMillis();
                System.out.println(
                        "Ejecutado en "+(t1-t0)+" ms.----------------\n\n\n");
                        try {
                            // Pauses between methods but not after the last one. Reads up to the
                            // end of the line, so the Enter does not pass the next pause.
                            if (probar!=Método.BIG_THREADED) { 
                                System.out.println("Pulsar cualquier tecla para continuar.");
                                int tecla;
                                do tecla = System.in.read(); while (tecla != '\n' && tecla != -1);
                            }
                        } catch (IOException ex) {
                            // Logs the exception with no message. The loop then moves on to the
                            // next method.
                            Logger.getLogger(Perfectos.class.getName()).log(Level.SEVERE, null, ex);
                        }
               }
        }

        private Perfectos() {/*launcher class*/}

        
        
        static void perfectosNaif(int tope) {
            // Brute force over every i below tope, testing every smaller j. For i=1 the sum stays
            // 0, so 1 is not printed. For i=6 the sum is 1+2+3=6.
            for (int i= 1; i<tope;i++) {
                int sumDivisores = 0;
                for (int j = 1; j < i; j++) {
                    if (i%j == 0) sumDivisores += j;
                }
                if (i == sumDivisores) {
                    System.out.println(i);
                }
            }
        }
        
        static void perfectosMejor(int tope) {
            for (int i= 2; i<tope;i++) {
                int sumDivisores = 1;
                // Each divisor found below the root is added with its partner i/div, and the sum
                // starts at 1 so that i itself is left out. For 28: 1+(2+14)+(4+7)=28. Because the
                // bound is strict, an exact square root is never added.
                for (int div = 2; div < Math.sqrt(i); div++) {
                    if (i%div == 0) sumDivisores += div+ i/div; 
                }
                if (i == sumDivisores) {
                    System.out.println(i);
                }
            }
        }

        // Perfectos de la forma 2^(ro-1) * (2^ro - 1) con 2^ro - 1 primo
        static void perfectosBueno(int maxRo) {
            long p, fact1 = 2, fact2;
            // Starts at ro=2 with p2=4 and fact1=2, and p2 doubles each step. maxRo itself is
            // excluded here, while perfectosBig includes it.
            for (long ro = 2, p2 = 4; ro < maxRo; ro++, p2 <<=1) {
                fact2 = p2-1; int div = 2;
                // Trial division stops at the first divisor found. If div is still below the root
                // afterwards, fact2 is composite. For ro=2, fact2=3 and the loop is skipped, so
                // p=2·3=6. For ro=4, fact2=15 and 3 divides it, so nothing is printed.
                while (div<Math.sqrt(fact2)) {
                    if (fact2%div==0) break;
                    else {div++;}
                }
                if (div<Math.sqrt(fact2)) {/* no es primo, no es perfecto */}
                else {
                    p = fact1*fact2;
                    System.out.println("ro= "+ro+"\t p= "+p); 
                }
                // This ro's 2^ro becomes the next ro's 2^(ro-1).
                fact1 = p2;
            }
        }

        static void perfectosBig(int maxRo) {
            System.out.println("ms\tro\tlongitud\t perfecto");
            // Taken once, so each printed time is counted from the start of this method, not from
            // the previous row.
            long t0 = System.currentTimeMillis();
            BigInteger fact1 = new BigInteger("2"), p2 = new BigInteger("4"), fact2 = new BigInteger("3");
            for (int ro = 2; ro <= maxRo; ro++) {
                // A composite passes isProbablePrime(10) with probability at most 2^-10. Each row
                // shows the time, ro, the digit count and the number.
                if (fact2.isProbablePrime(10)) {
                    BigInteger p = fact1.multiply(fact2); 
                    String perfecto = p.toString();
                    System.out.printf("%d ms.\t%d\t%d\t%s\n",
                            System.currentTimeMillis()-t0,ro,perfecto.length(),perfecto);
                }
                fact1 = p2;
                p2 = p2.shiftLeft(1);
                fact2 = p2.subtract(BigInteger.ONE);
            }
        }

    static void perfectosBigThreaded(int maxRo) {
        // Seven workers run the tasks concurrently, so rows may print out of ro order.
        ExecutorService executor = Executors.newFixedThreadPool(7);
        System.out.println("ms\tro\tlongitud\t perfecto");
        long t0 = System.currentTimeMillis();
        BigInteger fact1 = new BigInteger("2"), p2 = new BigInteger("4"), fact2 = new BigInteger("3");
        for (int ro = 2; ro <= maxRo; ro++) {
            // BigInteger is immutable, so reassigning fact1, p2 and fact2 below leaves the values
            // already handed to this task unchanged.
            executor.execute(new DeterminaPerfecto(t0,ro,fact1,p2,fact2));
            fact1 = p2;
            p2 = p2.shiftLeft(1);
            fact2 = p2.subtract(BigInteger.ONE);
        }
        // shutdown stops new submissions, but queued tasks still run. awaitTermination then blocks
        // for up to a day until they finish.
        executor.shutdown();
        try {
            executor.awaitTermination(1, TimeUnit.DAYS);
        } catch (InterruptedException ex) {
                Logger.getLogger(Perfectos.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Carries the values for a single exponent, so that exponent's primality test and printing run
     * on a pool thread.
     */
    static class DeterminaPerfecto implements Runnable {
        int ro;
        long t0;
        BigInteger fact1, p2, fact2;
        String perfecto;

        public DeterminaPerfecto(long t0, int ro, BigInteger fact1, BigInteger p2, BigInteger fact2) {
            this.t0= t0;
            this.ro = ro;
            this.fact1 = fact1; this.p2 = p2; this.fact2 = fact2;
        }

        @Override
        public void run() {
            // Same test and output format as perfectosBig, with t0 shared from the submitting
            // method.
            if (fact2.isProbablePrime(10)) {
                BigInteger p = fact1.multiply(fact2); 
                String perfecto = p.toString();
                System.out.printf("%d ms.\t%d\t%d\t%s\n",
                   System.currentTimeMillis()-t0,ro,perfecto.length(),perfecto);
            }
        } 
    }
       
    }
