#!/usr/bin/gnuplot -c
# Draws a data file of the graph tool as a histogram: ./plot <datafile> <title>
# The data file is a header line "X True False", then a line per bar group: label, true count,
# false count. The graph goes to <datafile>.png beside it.
set terminal png noenhanced
set output ARG1.".png"
set title ARG2
set style data histograms
set style fill solid border -1
set key autotitle columnhead outside
set yrange [0:*]
plot ARG1 using 2:xticlabels(1), '' using 3
