gnuplot -c plot %1 %2
